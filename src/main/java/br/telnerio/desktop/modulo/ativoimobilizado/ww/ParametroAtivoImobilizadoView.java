/*
 * Builds the form for a ParametroAtivoImobilizado: a single UnicoForm holding a date field, two
 * enum combo boxes and a check box, which is added to this panel. initComponents runs once from
 * the constructor and obtains each component through its getter. Each getter creates its component
 * on the first call and returns the same instance afterwards. Only the
 * ModoApropriacaoComponenteCIAP combo calls setObrigatorio(true).
 */
package br.telnerio.desktop.modulo.ativoimobilizado.ww;

import br.telnerio.commons.domain.pojo.ativoimobilizado.ParametroAtivoImobilizado;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.ModoApropriacaoComponenteCIAP;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.ModoCalculoDepreciacao;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import unnamed.XorStringDecoderA;

public class ParametroAtivoImobilizadoView extends UnicoFormPanel<ParametroAtivoImobilizado>{

	/**
	 * Each component field stays null until its getter is first called, so code should read the
	 * components through the getters.
	 */
	private UnicoDateField editDataImplantacao;
	private UnicoEnumComboBox<ModoApropriacaoComponenteCIAP> comboModoApropriacaoComponente;
	private UnicoEnumComboBox<ModoCalculoDepreciacao> comboModoCalculoDepreciacao;
	private UnicoCheckBox checkModoImplantacao;

	public ParametroAtivoImobilizadoView() {
		initComponents();
	}

	private void initComponents() {

		UnicoForm lForm = new UnicoForm("");

		/* Data implantacao */
		lForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataImplantacao(), 15, true);

		// Both combos list the constants of their enum, whose Class object is passed to
		// UnicoEnumComboBox.
		lForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboModoApropriacaoComponente(), 45, true);
		lForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboModoCalculoDepreciacao(), 45, true);
		lForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckModoImplantacao(), 30, true);

		add(XorStringDecoderA.decryptWithFixedKey(""), lForm);
	}

	private UnicoDateField getEditDataImplantacao() {
		if (editDataImplantacao == null) {
			editDataImplantacao = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editDataImplantacao;
	}

	private UnicoEnumComboBox<ModoApropriacaoComponenteCIAP> getComboModoApropriacaoComponente() {
		if (comboModoApropriacaoComponente == null) {
			comboModoApropriacaoComponente = new UnicoEnumComboBox<ModoApropriacaoComponenteCIAP>(ModoApropriacaoComponenteCIAP.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboModoApropriacaoComponente.setObrigatorio(true);
		}
		return comboModoApropriacaoComponente;
	}

	/**
	 * This getter is public, unlike the date and apropriacao getters, so outside code can reach
	 * the same check box instance the form holds.
	 */
	public UnicoCheckBox getCheckModoImplantacao() {
		if (checkModoImplantacao == null) {
			checkModoImplantacao = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return checkModoImplantacao;
	}

	/**
	 * Public and lazily created like the check box, but without the setObrigatorio call made on
	 * the apropriacao combo.
	 */
	public UnicoEnumComboBox<ModoCalculoDepreciacao> getComboModoCalculoDepreciacao() {
		if (comboModoCalculoDepreciacao == null) {
			comboModoCalculoDepreciacao = new UnicoEnumComboBox<ModoCalculoDepreciacao>(ModoCalculoDepreciacao.class, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return comboModoCalculoDepreciacao;
	}
}

/*
 * Form bound to ParametrosCatraca in which an enable check box gates the other four fields.
 * initComponents lays out the check box, the model combo, the initial and final numbers and the
 * XML directory, then disables all four. The check box's item listener re-runs habilitaCampos with
 * its current selection on every change, so selecting it enables the fields and clearing it
 * disables them again.
 */
package br.telnerio.desktop.modulo.evlarix.ww;

import br.telnerio.commons.domain.pojo.ParametrosCatraca;
import br.telnerio.commons.domain.pojo.enuns.ModeloCatraca;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDiretorioComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;

import unnamed.XorStringDecoderA;

/**
 * Parâmetros da catraca da filial: modelo, faixa de numeração das comandas e
 * diretório onde a catraca troca os XMLs; os campos só ficam ativos com a
 * catraca habilitada.
 */
public class ParametrosCatracaView extends UnicoFormPanel<ParametrosCatraca> {

	public static final long serialVersionUID = 1L;

	private UnicoCheckBox chkCatracaHabilitada;
	private UnicoEnumComboBox<ModeloCatraca> comboModelo;
	private UnicoNumberField txtNumeroInicial;
	private UnicoNumberField txtNumeroFinal;
	private UnicoDiretorioComponente diretorioXmls;

	public ParametrosCatracaView() {
		initComponents();
	}

	private void initComponents() {
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkCatracaHabilitada(), 30, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboModelo(), 30, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNumeroInicial(), 12, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNumeroFinal(), 12, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getDiretorioXmls(), 60, true);
		add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
		// Fields start disabled to match an unselected box; afterwards they follow the box only
		// through its item listener.
		habilitaCampos(false);
	}

	public UnicoCheckBox getChkCatracaHabilitada() {
		if (chkCatracaHabilitada == null) {
			chkCatracaHabilitada = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			chkCatracaHabilitada.addItemListener(evento -> habilitaCampos(chkCatracaHabilitada.isSelected()));
		}
		return chkCatracaHabilitada;
	}

	public UnicoEnumComboBox<ModeloCatraca> getComboModelo() {
		if (comboModelo == null) {
			comboModelo = new UnicoEnumComboBox<ModeloCatraca>(ModeloCatraca.class, true, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return comboModelo;
	}

	public UnicoNumberField getTxtNumeroInicial() {
		if (txtNumeroInicial == null) {
			txtNumeroInicial = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			// Both number fields are set to zero decimal places, so they take whole numbers only.
			txtNumeroInicial.setCasasDecimais(0);
		}
		return txtNumeroInicial;
	}

	public UnicoNumberField getTxtNumeroFinal() {
		if (txtNumeroFinal == null) {
			txtNumeroFinal = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			txtNumeroFinal.setCasasDecimais(0);
		}
		return txtNumeroFinal;
	}

	public UnicoDiretorioComponente getDiretorioXmls() {
		if (diretorioXmls == null) {
			// Configured to choose a directory rather than a file.
			diretorioXmls = new UnicoDiretorioComponente(UnicoDiretorioComponente.Tipo.DIRETORIO, XorStringDecoderA.decryptWithFixedKey(""), false);
		}
		return diretorioXmls;
	}

	/**
	 * Applies one state to all four dependent fields; the check box itself is never disabled here,
	 * so the user can always turn them back on.
	 */
	private void habilitaCampos(boolean habilitar) {
		getComboModelo().setEnabled(habilitar);
		getTxtNumeroInicial().setEnabled(habilitar);
		getTxtNumeroFinal().setEnabled(habilitar);
		getDiretorioXmls().setEnabled(habilitar);
	}
}

/*
 * Form panel that edits a CampoObsContribuinteCTE through two mandatory inputs: a field-name text
 * field and a combo of TipoCampoObsDocumentoFiscal values. The constructor runs initComponents,
 * which places both inputs into one UnicoForm through their lazy getters. Each input is therefore
 * created once, and the getters keep returning that same instance to the form and to any other
 * caller.
 */
package br.telnerio.desktop.modulo.cte.ww;

import br.telnerio.commons.domain.pojo.conhecimento.CampoObsContribuinteCTE;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoCampoObsDocumentoFiscal;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class CampoObsContribuinteCTEView extends
		UnicoFormPanel<CampoObsContribuinteCTE> {

	public static final long serialVersionUID = 1L;

	private UnicoTextField editNomeCampo;

	private UnicoEnumComboBox<TipoCampoObsDocumentoFiscal> comboTipoCampo;

	public CampoObsContribuinteCTEView() {
		initComponents();
	}

	@SuppressWarnings("unchecked")
	public void initComponents() {
		UnicoForm form = new UnicoForm();
		form.addFormComponente(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""),
				getEditNomeCampo(), 40, true);
		form.addFormComponente(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""),
				getComboTipoCampo(), 15, true);

		add(XorStringDecoderA.decode(""), form, true);
	}

	public UnicoTextField getEditNomeCampo() {
		// The field is built on the first request only, so the form and later callers read the
		// same field.
		if (editNomeCampo == null) {
			editNomeCampo = new UnicoTextField(XorStringDecoderA.decode(""));
			editNomeCampo.setObrigatorio(true);
		}
		return editNomeCampo;
	}

	public UnicoEnumComboBox<TipoCampoObsDocumentoFiscal> getComboTipoCampo() {
		if (comboTipoCampo == null) {
			// The enum class is handed to the combo, tying its entries to
			// TipoCampoObsDocumentoFiscal.
			comboTipoCampo = new UnicoEnumComboBox<>(
					TipoCampoObsDocumentoFiscal.class, XorStringDecoderA.decode(""));
			comboTipoCampo.setObrigatorio(true);
		}
		return comboTipoCampo;

	}

}

/*
 * Builds the TipoOcorrencia edit form from a description field, a combo box typed to the
 * AcaoTipoOcorrencia enum and a checkbox, all registered on one UnicoForm. Each component is
 * created lazily by a public getter, so initComponents and outside callers share the same
 * instances. The description field and the combo box are flagged with setObrigatorio(true); the
 * checkbox is not.
 */
package br.telnerio.desktop.modulo.crm.ww;

import br.telnerio.commons.domain.pojo.crm.AcaoTipoOcorrencia;
import br.telnerio.commons.domain.pojo.crm.TipoOcorrencia;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class TipoOcorrenciaView extends UnicoFormPanel<TipoOcorrencia> {
	private UnicoTextField txtDescricao;
	private UnicoEnumComboBox<AcaoTipoOcorrencia> comboAcao;
	private UnicoCheckBox checkEnviarEmail;

	public TipoOcorrenciaView() {
		super();
		initComponents();
	}
	
	private void initComponents() {
		UnicoForm form = new UnicoForm("");
		
		form.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""), getTxtDescricao(), 50, true); //$NON-NLS-1$
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), //$NON-NLS-1$ //$NON-NLS-2$
				getComboAcao(), 30, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckEnviarEmail(), 50, true);
		
		add(XorStringDecoderA.decryptWithFixedKey(""), form, true); //$NON-NLS-1$
	}
	
	public UnicoTextField getTxtDescricao() {
		if (txtDescricao == null) {
			txtDescricao = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey("")); //$NON-NLS-1$
			txtDescricao.setObrigatorio(true);
		}
		return txtDescricao;
	}

	public UnicoEnumComboBox<AcaoTipoOcorrencia> getComboAcao() {
		if (comboAcao == null) {
			// The combo box is given the AcaoTipoOcorrencia Class object along with its generic
			// type.
			comboAcao = new UnicoEnumComboBox<AcaoTipoOcorrencia>(AcaoTipoOcorrencia.class, ""); //$NON-NLS-1$
			comboAcao.setObrigatorio(true);
		}
		return comboAcao;
	}

	public UnicoCheckBox getCheckEnviarEmail() {
		if (checkEnviarEmail == null) {
			checkEnviarEmail = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return checkEnviarEmail;
	}

}

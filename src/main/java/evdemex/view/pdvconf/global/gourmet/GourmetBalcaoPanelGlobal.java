/*
 * Builds a panel with a single form that holds one combo box with three fixed choices, added in
 * the constructor.
 */
package evdemex.view.pdvconf.global.gourmet;

import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import javax.swing.DefaultComboBoxModel;

import unnamed.XorStringDecoderA;

public class GourmetBalcaoPanelGlobal extends UnicoFormPanel {
	
	private UnicoComboBox cmbModoImpressaoSenhaBalcao;
		
	public GourmetBalcaoPanelGlobal() {
		add(XorStringDecoderA.decryptWithFixedKey(""), getFormGeral(), true);
	}
	
	private UnicoForm getFormGeral() {
		UnicoForm form = new UnicoForm();
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCmbModoImpressaoSenhaBalcao(), 40, true);
		return form;
	}
	
	/**
	 * Creates the combo box on the first call and returns the same one afterwards, so the
	 * constructor's form and outside callers share it. A DefaultComboBoxModel built from an array
	 * selects its first element, so index 0 is the starting choice.
	 */
	public UnicoComboBox getCmbModoImpressaoSenhaBalcao() {
		if(cmbModoImpressaoSenhaBalcao == null) {
			cmbModoImpressaoSenhaBalcao = new UnicoComboBox("");
			cmbModoImpressaoSenhaBalcao.setModel(new DefaultComboBoxModel<String>(new String[] {XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")}));
		}
		return cmbModoImpressaoSenhaBalcao;
	};
}

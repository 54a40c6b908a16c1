/*
 * Builds a panel whose only form holds one checkbox. The checkbox is made lazily and exposed
 * through its getter, so the value shown in the form is the one callers read.
 */
package evdemex.view.pdvconf.global.tef;

import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import unnamed.XorStringDecoderA;

public class POSPanelGlobal extends UnicoFormPanel {

	private UnicoCheckBox chkPermiteLetrasAutorizacaoPOS;
	
	public POSPanelGlobal() {
		add(XorStringDecoderA.decryptWithFixedKey(""), getFormGeral(), true);
	}
	
	private UnicoForm getFormGeral() {
		UnicoForm form = new UnicoForm();
		
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
				null, getChkPermiteLetrasAutorizacaoPOS(), 60, true);
		
		return form;
	}

	/**
	 * Creates the checkbox on the first call and returns that same instance on every later call.
	 */
	public UnicoCheckBox getChkPermiteLetrasAutorizacaoPOS() {
		if (chkPermiteLetrasAutorizacaoPOS == null) {
			chkPermiteLetrasAutorizacaoPOS = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkPermiteLetrasAutorizacaoPOS;
	}

}

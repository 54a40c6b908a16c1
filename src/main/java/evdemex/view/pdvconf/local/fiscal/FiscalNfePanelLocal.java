/*
 * Holds a one-checkbox form for the third tab of FiscalAbaLocal. That class always constructs this
 * panel but adds it to the tab pane only when the EMISSAO_NFE_PDV feature is active. The checkbox
 * therefore exists, and can be read or set, even when it is not on screen.
 */
package evdemex.view.pdvconf.local.fiscal;

import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import unnamed.XorStringDecoderA;

public class FiscalNfePanelLocal extends UnicoFormPanel {

	private UnicoCheckBox  chkImprimirDanfeSimplificada;
	
	public FiscalNfePanelLocal() {
		add(XorStringDecoderA.decode(""), getFormGeral(), true);
	}
	
	public UnicoForm getFormGeral() {
		UnicoForm form = new UnicoForm("");
		
		form.addFormComponente(XorStringDecoderA.decode(""), null, getChkImprimirDanfeSimplificada(), 60, true);
		
		return form;
	}

	public UnicoCheckBox  getChkImprimirDanfeSimplificada() {
		if(chkImprimirDanfeSimplificada  == null) {
			chkImprimirDanfeSimplificada  = new UnicoCheckBox (XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return chkImprimirDanfeSimplificada;
	}
}

/*
 * Builds a form panel with two sections, added in this order: a checkbox to turn off the service
 * fee, then a number field for the repique key. Both controls are created lazily by their getters
 * and cached, so the panel and outside callers share the same instances.
 */
package evdemex.view.pdvconf.local.gourmet;

import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;

import unnamed.XorStringDecoderA;

public class GourmetTaxaPanelLocal extends UnicoFormPanel {
	
	private UnicoNumberField txtTeclaRepique;
	private UnicoCheckBox chkDesabilitarTaxaServico;
	
	public GourmetTaxaPanelLocal() {
		this.add(XorStringDecoderA.decode(""), this.getFormServico(), true);
		this.add(XorStringDecoderA.decode(""), this.getFormRepique(), true);
	}
	
	private UnicoForm getFormRepique(){
		UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getTxtTeclaRepique(), 10, true);
		return form;
	}
	
	public UnicoNumberField getTxtTeclaRepique() {
		if (txtTeclaRepique == null) {
			txtTeclaRepique = new UnicoNumberField("", XorStringDecoderA.decode(""));
			// The starting text is set only once, when the field is created; later calls do not
			// reset it.
			txtTeclaRepique.setText(XorStringDecoderA.decode(""));
		}
		return txtTeclaRepique;
	}
	
	private UnicoForm getFormServico(){
		UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
		form.addFormComponente(XorStringDecoderA.decode(""), null, this.getChkDesabilitarTaxaServico(), 30, true);
		return form;
	}

	/**
	 * Unlike the panel's number field, the checkbox is built with two string arguments.
	 */
	public UnicoCheckBox getChkDesabilitarTaxaServico() {
		if (chkDesabilitarTaxaServico == null) {
			chkDesabilitarTaxaServico = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return chkDesabilitarTaxaServico;
	}
}

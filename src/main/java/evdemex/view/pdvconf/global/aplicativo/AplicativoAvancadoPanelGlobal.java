/*
 * Builds one form and adds it in the constructor; the form holds a red notice label and three
 * checkboxes. The checkboxes come from lazy public getters that cache them, so other code can read
 * or set them. The label is rebuilt on every getLblAviso call and is not stored anywhere.
 */
package evdemex.view.pdvconf.global.aplicativo;

import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;

import java.awt.Color;

import unnamed.XorStringDecoderA;

public class AplicativoAvancadoPanelGlobal extends UnicoFormPanel {

	private UnicoCheckBox chkBuscarDavsClientesNoServidorSecundario;
	private UnicoCheckBox chkPermitirCancelarCargaBase;	
	private UnicoCheckBox chkSenhaComMaiusculasMinusculas;

	public AplicativoAvancadoPanelGlobal() {
		super();
		add(XorStringDecoderA.decryptWithFixedKey(""), getFormGeral(), true);
	}

	private UnicoForm getFormGeral() {
		// Uses the no-argument UnicoForm constructor, unlike the forms built in
		// AplicativoAtendimentoPanelGlobal, which pass an argument. The label row uses the shorter
		// addFormComponente overload, which has no null and no width argument.
		UnicoForm form = new UnicoForm();
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getLblAviso(), true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkBuscarDavsClientesNoServidorSecundario(), 90, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkPermitirCancelarCargaBase(), 90, true);			
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkSenhaComMaiusculasMinusculas(), 90, true);					
		return form;
	}
	
	public UnicoCheckBox getChkBuscarDavsClientesNoServidorSecundario() {
		if (this.chkBuscarDavsClientesNoServidorSecundario == null) {
			this.chkBuscarDavsClientesNoServidorSecundario = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
		}
		return this.chkBuscarDavsClientesNoServidorSecundario;
	}
	
	public UnicoCheckBox getChkPermitirCancelarCargaBase() {
		if (this.chkPermitirCancelarCargaBase == null) {
			this.chkPermitirCancelarCargaBase = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
		}
		return this.chkPermitirCancelarCargaBase;
	}
	
	/**
	 * Not cached: each call makes a new label, and getFormGeral is the only caller. Color(255,0,0)
	 * sets the foreground to pure red.
	 */
	private UnicoLabel getLblAviso() {
		UnicoLabel lblAviso = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
		lblAviso.setForeground(new Color(255,0,0));
		return lblAviso;
	}
	
	/**
	 * This is the only checkbox in this panel whose second constructor argument comes from the
	 * decoder instead of an empty literal.
	 */
	public UnicoCheckBox getChkSenhaComMaiusculasMinusculas() {
		if (this.chkSenhaComMaiusculasMinusculas == null) {			
			this.chkSenhaComMaiusculasMinusculas = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), 
					XorStringDecoderA.decryptWithFixedKey(""));			
		}
		return this.chkSenhaComMaiusculasMinusculas;
	}
}

/*
 * Lays out one form of comanda settings: three number fields, a label and three check boxes. The
 * constructor builds the form, which calls each lazy getter and so creates the components. Later
 * calls to the public getters return those same instances to code that loads or saves values. The
 * box for making the table number mandatory starts disabled, and nothing in this class enables it.
 */
package evdemex.view.pdvconf.global.gourmet;

import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComponent;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;

import unnamed.XorStringDecoderA;

public class GourmetContaPanelGlobal extends UnicoFormPanel {
	
	private UnicoNumberField txtInicioComandas;
	private UnicoNumberField txtFimComandas;
	private UnicoNumberField txtValorMaximoComanda;
	private UnicoCheckBox chkInformarNumeroDaMesaNaComanda;
	private UnicoCheckBox chkNumeroDaMesaNaComandaObrigatorio;
	private UnicoCheckBox chkOcultarComandasBloqueadas;
		
	public GourmetContaPanelGlobal() {
		add(XorStringDecoderA.decryptWithFixedKey(""), getFormGeral(), true);
	}
	
	private UnicoForm getFormGeral() {
		UnicoForm form = new UnicoForm();
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtInicioComandas(), 10, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtFimComandas(), 10, false);
		// The label goes through the six-argument overload, with an empty string in the second
		// slot and 0 as its numeric argument, unlike the other rows.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 0, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtValorMaximoComanda(), 10, true);
		// The three check boxes pass null where the number fields pass a second decoded string.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkInformarNumeroDaMesaNaComanda(), 45, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkNumeroDaMesaNaComandaObrigatorio(), 20, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkOcultarComandasBloqueadas(), 60, true);
		return form;
	}
	
	public UnicoNumberField getTxtValorMaximoComanda() {
		if(txtValorMaximoComanda == null) {
			txtValorMaximoComanda = new UnicoNumberField("", "");
		}
		return txtValorMaximoComanda;
	}
	
	public UnicoCheckBox getChkInformarNumeroDaMesaNaComanda() {
		if(chkInformarNumeroDaMesaNaComanda == null) {
			chkInformarNumeroDaMesaNaComanda = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
		}
		return chkInformarNumeroDaMesaNaComanda;
	}
	
	/**
	 * The box is created disabled, so code outside this class must call setEnabled(true) on the
	 * returned instance before a user can change it.
	 */
	public UnicoCheckBox getChkNumeroDaMesaNaComandaObrigatorio() {
		if(chkNumeroDaMesaNaComandaObrigatorio == null) {
			chkNumeroDaMesaNaComandaObrigatorio = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			chkNumeroDaMesaNaComandaObrigatorio.setEnabled(false);
		}
		return chkNumeroDaMesaNaComandaObrigatorio;
	}
	
	/**
	 * This getter is private and typed as UnicoComponent, so only getFormGeral reaches this box,
	 * and callers of this class cannot read its state through it.
	 */
	private UnicoComponent getChkOcultarComandasBloqueadas() {
		if(chkOcultarComandasBloqueadas == null) {
			chkOcultarComandasBloqueadas = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
		}
		return chkOcultarComandasBloqueadas;
	}
	
	/**
	 * Unlike the maximum-value field, which passes two empty strings, the start and end fields
	 * pass a decoded string as the second constructor argument.
	 */
	public UnicoNumberField getTxtInicioComandas() {
		if(txtInicioComandas == null) {
			txtInicioComandas = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtInicioComandas;
	}
	
	public UnicoNumberField getTxtFimComandas() {
		if(txtFimComandas == null) {
			txtFimComandas = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtFimComandas;
	}
}

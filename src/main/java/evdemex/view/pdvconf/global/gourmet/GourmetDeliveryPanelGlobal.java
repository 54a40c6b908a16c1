/*
 * Builds a delivery settings panel from four forms added in a fixed order: a check box, a number
 * field, a text field, and a group of a check box and two minute fields. Each form method calls
 * lazy getters that create their component once. The constructor therefore creates every control,
 * and the public getters later return those same controls. The two minute fields start disabled,
 * with a background colour taken from decoded text, and nothing in this class enables them.
 */
package evdemex.view.pdvconf.global.gourmet;

import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import java.awt.Color;

import unnamed.XorStringDecoderA;

public class GourmetDeliveryPanelGlobal extends UnicoFormPanel {
		
	private UnicoNumberField txtNumeroViasDelivery;
	private UnicoTextField txtMensagemSmsDelivery;
	private UnicoCheckBox chkDeliverySemCep;
	private UnicoCheckBox chkCronometroDelivery;
	private UnicoNumberField txtMinutosAtraso;
	private UnicoNumberField txtMinutosAlerta;
	
	public GourmetDeliveryPanelGlobal() {
		// The add calls hand the forms to the superclass in this order: getFormGeral,
		// getFormImpressao, getFormSMS, getFormCronometro, each with true as the third argument.
		add(XorStringDecoderA.decryptWithFixedKey(""), getFormGeral(), true);
		add(XorStringDecoderA.decryptWithFixedKey(""), getFormImpressao(), true);
		add(XorStringDecoderA.decryptWithFixedKey(""), getFormSMS(), true);
		add(XorStringDecoderA.decryptWithFixedKey(""), getFormCronometro(), true);
	}

	private UnicoForm getFormGeral() {
		UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkDeliverySemCep(), 60, true);
		return form;
	}
	
	private UnicoForm getFormImpressao() {
		UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNumeroViasDelivery(), 10, true);
		return form;
	}
	
	private UnicoForm getFormSMS() {
		UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));

		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtMensagemSmsDelivery(), 60, false);
		return form;
	}
	
	private UnicoForm getFormCronometro() {
		UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		// This check box goes through the six-argument overload with an extra true, the same way
		// GourmetContaPanelGlobal adds its label.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkCronometroDelivery(), 60, true, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtMinutosAlerta(), 10, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtMinutosAtraso(), 10, true);
		return form;
	}
	
	public UnicoNumberField getTxtNumeroViasDelivery() {
		if(txtNumeroViasDelivery == null) {
			txtNumeroViasDelivery = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtNumeroViasDelivery;
	}
	
	/**
	 * The constructor takes 160 as its first argument, where the number fields in this class take
	 * a string first.
	 */
	public UnicoTextField getTxtMensagemSmsDelivery() {
		if(txtMensagemSmsDelivery == null) {
			txtMensagemSmsDelivery = new UnicoTextField(160, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtMensagemSmsDelivery;
	}
	
	public UnicoCheckBox getChkDeliverySemCep() {
		if(chkDeliverySemCep == null) {
			chkDeliverySemCep = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
			// setValorDefault(false) runs right after construction, so it is already in place when
			// getFormGeral adds the box.
			chkDeliverySemCep.setValorDefault(false);
		}
		return chkDeliverySemCep;
	}
	
	public UnicoCheckBox getChkCronometroDelivery() {
		if(chkCronometroDelivery == null) {
			chkCronometroDelivery = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
		}
		return chkCronometroDelivery;
	}
	
	/**
	 * Color.decode throws NumberFormatException when the text is not a decimal, octal or hex
	 * integer. The decoded text must stay a valid colour code, or this first call, made from the
	 * constructor, fails and the panel is never built.
	 */
	public UnicoNumberField getTxtMinutosAtraso() {
		if(txtMinutosAtraso == null) {
			txtMinutosAtraso = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			txtMinutosAtraso.setEnabled(false);
			txtMinutosAtraso.setBackground(Color.decode(XorStringDecoderA.decryptWithFixedKey("")));
		}
		return txtMinutosAtraso;
	}
	
	/**
	 * The alert field is set up the same way as the delay field, disabled and with the same
	 * decoded background, so both minute fields match until outside code changes them.
	 */
	public UnicoNumberField getTxtMinutosAlerta() {
		if(txtMinutosAlerta == null) {
			txtMinutosAlerta = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			txtMinutosAlerta.setEnabled(false);
			txtMinutosAlerta.setBackground(Color.decode(XorStringDecoderA.decryptWithFixedKey("")));
		}
		return txtMinutosAlerta;
	}
}

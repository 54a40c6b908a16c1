/*
 * Configuration tab holding one form with two text fields and one checkbox. Each component is
 * created on the first call to its getter and cached in a field. Later calls therefore return the
 * same instance, and the form and any outside caller share it.
 */
package evdemex.view.pdvconf.global;

import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoTextField;

import evdemex.view.pdvconf.PdvConfAba;

import unnamed.XorStringDecoderA;

public class CarteiraDigitalAbaGlobal extends PdvConfAba {

	private UnicoTextField txtAcessKeyShipay;
	private UnicoTextField txtSecretKeyShipay;
	private UnicoCheckBox chkLiberarPagamentoSemConfirmacao;

	public CarteiraDigitalAbaGlobal() {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		add(XorStringDecoderA.decryptWithFixedKey(""), getFormShipay(), true);
	}

	/**
	 * Called once from the constructor. Calling it again would wrap the same cached components in
	 * a new form.
	 */
	private UnicoForm getFormShipay() {
		UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getTxtAcessKeyShipay(), 60, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getTxtSecretKeyShipay(), 128, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkLiberarPagamentoSemConfirmacao(), 60,
				true);
		return form;
	}

	/**
	 * Both text fields are private and reachable only through the form this class builds.
	 */
	private UnicoTextField getTxtAcessKeyShipay() {
		if (txtAcessKeyShipay == null) {
			txtAcessKeyShipay = new UnicoTextField(64, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtAcessKeyShipay;
	}

	private UnicoTextField getTxtSecretKeyShipay() {
		if (txtSecretKeyShipay == null) {
			txtSecretKeyShipay = new UnicoTextField(256, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtSecretKeyShipay;
	}

	/**
	 * The only public getter here, so outside code can reach this box directly; it passes an empty
	 * second constructor argument.
	 */
	public UnicoCheckBox getChkLiberarPagamentoSemConfirmacao() {
		if (chkLiberarPagamentoSemConfirmacao == null) {
			chkLiberarPagamentoSemConfirmacao = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
		}
		return chkLiberarPagamentoSemConfirmacao;
	}
}

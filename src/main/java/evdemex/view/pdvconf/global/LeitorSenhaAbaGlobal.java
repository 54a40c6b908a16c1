/*
 * Configuration tab with one untitled form holding three text fields and a multi-line text area.
 * Each component is built on the first call to its public getter and cached, so the form and
 * outside code share one instance.
 */
package evdemex.view.pdvconf.global;

import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;

import evdemex.view.pdvconf.PdvConfAba;

import unnamed.XorStringDecoderA;

public class LeitorSenhaAbaGlobal extends PdvConfAba {

	private UnicoTextField txtCartaoMkse;
	private UnicoTextField txtChaveMkse;
	private UnicoTextField txtBinTuiccs;
	private UnicoTextArea txtTuiccs;

	public LeitorSenhaAbaGlobal() {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		add(XorStringDecoderA.decryptWithFixedKey(""), getFormGeral(), true);
	}

	/**
	 * Uses the no-argument UnicoForm constructor. Only the text area entry passes an extra
	 * argument, 6, after its 128.
	 */
	private UnicoForm getFormGeral() {
		UnicoForm form = new UnicoForm();
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getTxtCartaoMkse(), 30, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getTxtChaveMkse(), 35, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getTxtBinTuiccs(), 20, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getTxtTuiccs(), 128, 6, false, true);
		return form;
	}

	/**
	 * The two text fields built with 100 pass an empty string, and only the one built with 19
	 * passes a separate string.
	 */
	public UnicoTextField getTxtCartaoMkse() {
		if (txtCartaoMkse == null) {
			txtCartaoMkse = new UnicoTextField(100, "");
		}
		return txtCartaoMkse;
	}

	public UnicoTextField getTxtChaveMkse() {
		if (txtChaveMkse == null) {
			txtChaveMkse = new UnicoTextField(100, "");
		}
		return txtChaveMkse;
	}

	public UnicoTextField getTxtBinTuiccs() {
		if (txtBinTuiccs == null) {
			txtBinTuiccs = new UnicoTextField(19, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtBinTuiccs;
	}

	/**
	 * setTamanhoMaximo(753) is applied only once, when the area is created, and stays in place
	 * because later calls return the cached instance.
	 */
	public UnicoTextArea getTxtTuiccs() {
		if (txtTuiccs == null) {
			txtTuiccs = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""));
			txtTuiccs.setTamanhoMaximo(753);
		}
		return txtTuiccs;
	}
}

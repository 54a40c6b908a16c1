/*
 * Builds a panel with two forms that it adds in order: one holds a single enable checkbox, the
 * other pairs each of two finalizer prompt fields with that field's own text display. Both forms
 * take their components from the public lazy getters, so the panel and any outside code reading
 * the values work on the same instances.
 */
package evdemex.view.pdvconf.global.tef;

import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldFinalizador;

import unnamed.XorStringDecoderA;

public class CorrespondenteBancarioPanelGlobal extends UnicoFormPanel {
	
	private UnicoCheckBox chkHabilitar;

	private UnicoPromptTextFieldFinalizador txtFinalizadorDinheiro;
	private UnicoPromptTextFieldFinalizador txtFinalizadorCheque;
	
	public CorrespondenteBancarioPanelGlobal() {
		add(XorStringDecoderA.decryptWithFixedKey(""), getFormGeral(), true);
		add(XorStringDecoderA.decryptWithFixedKey(""), getFormFinalizadores(), true);
	}
	
	private UnicoForm getFormGeral() {
		UnicoForm form = new UnicoForm();
		// The checkbox comes from getChkHabilitar, so the one shown here is the same object later
		// callers receive.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkHabilitar(), 50, false, true);
		return form;
	}
	
	private UnicoForm getFormFinalizadores() {
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtFinalizadorDinheiro(), 15, false, false);
		// getTxtFinalizadorDinheiro is called a second time here; the lazy getter returns the
		// instance placed on the line above, so this display belongs to that same field.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtFinalizadorDinheiro().getTextDisplay(), 30, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtFinalizadorCheque(), 15, false, false);
		// As with the first pair, this display is taken from the cheque field already placed on
		// the previous line.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtFinalizadorCheque().getTextDisplay(), 30, false, true);
		return form;
	}
	
	/**
	 * Builds the checkbox on the first call and returns that same one on every later call; its
	 * text is set separately after construction.
	 */
	public UnicoCheckBox getChkHabilitar() {
		if (chkHabilitar == null) {
			chkHabilitar = new UnicoCheckBox("");
			chkHabilitar.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkHabilitar;
	}

	public UnicoPromptTextFieldFinalizador getTxtFinalizadorDinheiro() {
		if (txtFinalizadorDinheiro == null) {
			txtFinalizadorDinheiro = new UnicoPromptTextFieldFinalizador();
		}
		return txtFinalizadorDinheiro;
	}

	public UnicoPromptTextFieldFinalizador getTxtFinalizadorCheque() {
		if (txtFinalizadorCheque == null) {
			txtFinalizadorCheque = new UnicoPromptTextFieldFinalizador();
		}
		return txtFinalizadorCheque;
	}

}

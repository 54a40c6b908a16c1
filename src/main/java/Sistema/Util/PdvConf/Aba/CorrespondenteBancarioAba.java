/*
 * Lays out a settings form in two sections: a general section with one checkbox, and a section for
 * two payment finalizer prompts. Each prompt is followed by its own text display. The getters
 * create each component lazily and cache it, so the prompt and the display taken from it always
 * belong to the same object.
 */
package Sistema.Util.PdvConf.Aba;

import Sistema.Control.Selfcheckout.SelfCheckoutAcaoFactory;
import Sistema.RN.SelfCheckout.LogoutSelfCheckout;

import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldFinalizador;

/**
 * This class extends UnicoForm directly, so it adds its sections to itself instead of to an Aba.
 */
public class CorrespondenteBancarioAba extends UnicoForm { 
	
	private UnicoCheckBox chkCorrespondenteBancario;
	private UnicoPromptTextFieldFinalizador promptFinalizadorDinheiro;
	private UnicoPromptTextFieldFinalizador promptFinalizadorCheque;
	
	/**
	 * The general section is added before the finalizer section, which sets their order on screen.
	 */
	public CorrespondenteBancarioAba() {
		addFormComponente( 
						SelfCheckoutAcaoFactory.decodeXorString(""), 
						getFormGeral(),
						true);
		addFormComponente(
						LogoutSelfCheckout.decodeXorString(""),
						getFormFinalizadores(),
						true);
	}
	
	private UnicoForm getFormGeral() {
		UnicoForm form = new UnicoForm();
		form.addFormComponente(
							SelfCheckoutAcaoFactory.decodeXorString(""), 
							null, 
							getChkCorrespondenteBancario(),
							60,
							false, 
							true);
		return form;
		
	}
	
	/**
	 * The components are added in pairs: the cash prompt then its display, and the cheque prompt
	 * then its display.
	 */
	private UnicoForm getFormFinalizadores() {
		UnicoForm form = new UnicoForm(LogoutSelfCheckout.decodeXorString(""));
		form.addFormComponente(
							SelfCheckoutAcaoFactory.decodeXorString(""),
							LogoutSelfCheckout.decodeXorString(""),
							getPromptFinalizadorDinheiro(), 
							15,
							false,
							false);
		// getPromptFinalizadorDinheiro returns the cached prompt added just above. Without that
		// caching, this display would belong to a different prompt that is never shown.
		form.addFormComponente(
							SelfCheckoutAcaoFactory.decodeXorString(""),
							null,
							getPromptFinalizadorDinheiro().getTextDisplay(), 
							25,
							false, 
							true);
		form.addFormComponente(
				LogoutSelfCheckout.decodeXorString(""),
				SelfCheckoutAcaoFactory.decodeXorString(""),
				getPromptFinalizadorCheque(),
				15,
				false,
				false);
		form.addFormComponente(
				LogoutSelfCheckout.decodeXorString(""),
				null,
				getPromptFinalizadorCheque().getTextDisplay(),
				25,
				false,
				true);
		return form;
		
	}	
	
	public UnicoCheckBox getChkCorrespondenteBancario() {
		if (chkCorrespondenteBancario == null) {
			// The checkbox is built with an empty string, and its visible label is set separately
			// with setText.
			chkCorrespondenteBancario = new UnicoCheckBox("");
			chkCorrespondenteBancario.setText(SelfCheckoutAcaoFactory.decodeXorString(""));
		}
		return chkCorrespondenteBancario;
	} 
	
	/**
	 * The prompt is created on first call and reused afterwards, so the layout and any outside
	 * caller see one instance.
	 */
	public UnicoPromptTextFieldFinalizador getPromptFinalizadorDinheiro() {
		if (promptFinalizadorDinheiro==null) {
			promptFinalizadorDinheiro = new UnicoPromptTextFieldFinalizador();
		}
		return promptFinalizadorDinheiro;
	}

	public UnicoPromptTextFieldFinalizador getPromptFinalizadorCheque() {
		if (promptFinalizadorCheque==null) {
			promptFinalizadorCheque = new UnicoPromptTextFieldFinalizador();
		}
		return promptFinalizadorCheque;
	}
	
}

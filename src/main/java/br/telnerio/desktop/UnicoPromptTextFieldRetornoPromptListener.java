/*
 * Listens to the prompt window opened for the field. When the window closes, the value it returned
 * goes into the field and focus moves on or stays on the field. When the window is activated, the
 * parent window records the field as its last focused component. A selection listener registered
 * on the field is then told both the previous and the new value.
 */
package br.telnerio.desktop;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;

/**
 * Recebe o valor retornado pela janela do prompt ao fechá-la.
 */
class UnicoPromptTextFieldRetornoPromptListener extends DocumentComponentAdapter {

	final Janela janelaTrabalharCom;

	final Janela janelaPai;

	final UnicoPromptTextField promptTextField;

	UnicoPromptTextFieldRetornoPromptListener(UnicoPromptTextField unicopromptfield, Janela janela, Janela janela2) {
		super();
		this.promptTextField = unicopromptfield;
		this.janelaTrabalharCom = janela;
		this.janelaPai = janela2;
	}

	@Override
	public void documentComponentClosed(DocumentComponentEvent documentcomponentevent) {
		// Read before setValor changes it, so the listener at the end receives the value the field
		// had before the prompt opened.
		AbstractPojo valorAnterior = promptTextField.getValor();
		Object valorNovo = this.janelaTrabalharCom.getValorRetornoPrompt();
		if (valorNovo != null) {
			promptTextField.setValor(valorNovo);
			promptTextField.setValorRetornadoDePrompt(true);
			// The field's setting decides between jumping to the next component and keeping focus
			// on the field itself.
			if (UnicoPromptTextField.isPularParaProximoCampoAoFecharPromptDoCampo(promptTextField)) {
				UtilDesktop.setFocoNoProximoComponente(promptTextField);
			} else {
				UtilDesktop.setFocoNoComponente(promptTextField);
			}
		} else {
			// A prompt closed without a value clears the field; the cast picks the Long overload
			// of setValor.
			promptTextField.setValor((Long) null);
		}
		// Called in both branches, so the listener also hears about a prompt that returned
		// nothing, with valorNovo null.
		if (UnicoPromptTextField.getAcaoSelecaoPromptListenerDoCampo(promptTextField) != null) {
			UnicoPromptTextField.getAcaoSelecaoPromptListenerDoCampo(promptTextField).aposSelecaoPrompt(valorAnterior, valorNovo);
		}
	}

	@Override
	public void documentComponentActivated(DocumentComponentEvent documentcomponentevent) {
		if (janelaPai != null)
			janelaPai.setUltimoComponenteComFoco(promptTextField);
	}
}

/*
 * Places the field's registration button beside the field when the field joins the component tree,
 * and takes it out again when the field leaves. This only happens when the field's not-found
 * behaviour is CHAMAR_PROMPT. On arrival, processar creates the button if needed and
 * posicionaBotao inserts it, taking width from the field to make room. On removal the button is
 * taken out, the width is given back, the button reference is cleared and the flag is reset. All
 * field state is read and written through static accessors of UnicoPromptTextField.
 */
package br.telnerio.desktop;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Adiciona o botão do prompt ao lado do campo quando ele entra na hierarquia
 * de componentes e o remove quando ele sai.
 */
class UnicoPromptTextFieldBotaoPromptListener implements AncestorListener {

	/**
	 * Set once the button has been placed and cleared again in ancestorRemoved. ancestorAdded can
	 * fire again while the field is still shown; without this check the button would be inserted a
	 * second time and the field shrunk twice.
	 */
	private volatile boolean botaoPromptAdicionado = false;
	
	final UnicoPromptTextField promptTextField;

	UnicoPromptTextFieldBotaoPromptListener(UnicoPromptTextField unicopromptfield) {
		super();
		this.promptTextField = unicopromptfield;
	}

	/**
	 * Acts only when the button is enabled for the field, the field has a parent and the button
	 * exists. With a FlowLayout parent the preferred width drops by 22 and the button goes at the
	 * index right after the field, which FlowLayout follows. For example, a 150-wide field at
	 * index 3 becomes 128 wide and the button lands at index 4. Other layouts use absolute bounds:
	 * the field loses 20 pixels and the button is set at the field's new right edge, on the same
	 * y.
	 */
	private synchronized void posicionaBotao() {
		if (!botaoPromptAdicionado && UnicoPromptTextField.isExibirBotaoCadastroDoCampo(promptTextField) && promptTextField.getParent() != null && UnicoPromptTextField.getBtnCadastroDoCampo(this.promptTextField) != null) {
			botaoPromptAdicionado = true;
			if (promptTextField.getParent().getLayout() instanceof FlowLayout) {
				int width = ((promptTextField.getPreferredSize()).width - 22);
				promptTextField.setPreferredSize(new Dimension(width, (promptTextField.getPreferredSize().height)));
				int toolBarIndex = promptTextField.getParent().getComponentZOrder(promptTextField);
				promptTextField.getParent().add(UnicoPromptTextField.getBtnCadastroDoCampo(promptTextField), (toolBarIndex + 1));
			} else {
				promptTextField.setBounds(promptTextField.getLocation().x, promptTextField.getLocation().y, promptTextField.getWidth() - 20, promptTextField.getHeight());
				UnicoPromptTextField.getBtnCadastroDoCampo(promptTextField).setLocation(promptTextField.getLocation().x + promptTextField.getWidth(), promptTextField.getLocation().y);
				promptTextField.getParent().add(UnicoPromptTextField.getBtnCadastroDoCampo(promptTextField));
			}
		}
	}

	private void processar() {
		if (isUtilizarPrompt()) {
			// The button is created on demand through getBtnCadastro, so posicionaBotao finds it;
			// a field without prompt behaviour gets nothing.
			if (UnicoPromptTextField.getBtnCadastroDoCampo(promptTextField) == null) {
				promptTextField.getBtnCadastro();
			}
			posicionaBotao();
		}
	}

	boolean isUtilizarPrompt() {
		return UnicoPromptTextField.COMPORTAMENTO_AO_NAO_ENCONTRAR_OBJETO.CHAMAR_PROMPT.equals(UnicoPromptTextField.getComportamentoAoNaoEncontrarObjetoDoCampo(promptTextField));
	}

	@Override
	public void ancestorAdded(AncestorEvent ancestorevent) {
		processar();
	}

	@Override
	public void ancestorMoved(AncestorEvent ancestorevent) {
	}

	@Override
	public void ancestorRemoved(AncestorEvent ancestorevent) {
		// Undoes posicionaBotao with the same amounts, 22 for FlowLayout and 20 otherwise. The
		// button reference is cleared and the flag reset even when there was no parent, so the
		// next ancestorAdded builds a fresh button through processar.
		if (isUtilizarPrompt()) {
			if (promptTextField.getParent() != null && UnicoPromptTextField.getBtnCadastroDoCampo(promptTextField) != null) {
				promptTextField.getParent().remove(UnicoPromptTextField.getBtnCadastroDoCampo(promptTextField));
				if (promptTextField.getParent().getLayout() instanceof FlowLayout) {
					int width = (promptTextField.getPreferredSize().width + 22);
					promptTextField.setPreferredSize(new Dimension(width, (promptTextField.getPreferredSize().height)));
				} else {
					promptTextField.setBounds(promptTextField.getLocation().x, promptTextField.getLocation().y, promptTextField.getWidth() + 20, promptTextField.getHeight());
				}
			}
			UnicoPromptTextField.setBtnCadastroDoCampo(promptTextField, null);
			botaoPromptAdicionado = false;
		}
	}
}

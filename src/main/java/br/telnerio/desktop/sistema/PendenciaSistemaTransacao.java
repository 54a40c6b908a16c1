/*
 * Window for pending system items. It shows a PendenciaSistemaView, adds a refresh button that
 * reloads that view, renames the close button and keeps the save button hidden.
 */
package br.telnerio.desktop.sistema;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.desktop.UnicoButton;

import unnamed.XorStringDecoderA;

public class PendenciaSistemaTransacao extends JanelaTransacao<PendenciaSistemaView> {
	private UnicoButton botaoAtualizar;

	public PendenciaSistemaTransacao() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		setFormPanel(new PendenciaSistemaView());
		addButtonAcao(getBotaoAtualizar());
		getBtnFechar().setText(XorStringDecoderA.decryptWithFixedKey(""));
	}

	private UnicoButton getBotaoAtualizar() {
		// The button is created on the first call and reused afterwards, so the listener is
		// attached only once.
		if (botaoAtualizar == null) {
			botaoAtualizar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.REFRESH);
			botaoAtualizar.addActionListener(e -> {
                try {
                    // Because any Throwable is caught, a failed refresh leaves the view as it was
                    // and shows the user nothing.
                    getFormPanel().atualizar();
                } catch (Throwable t) {
                    // falhas na atualização são ignoradas
                }
            });
		}
		return botaoAtualizar;
	}

	@Override
	public UnicoButton getBtnGravar() {
		UnicoButton btnGravar = super.getBtnGravar();
		// The button is hidden on every call, so any caller that fetches it gets it hidden.
		btnGravar.setVisible(false);
		return btnGravar;
	}
}

/*
 * Mirrors a UnicoTextField's state into the shared status bar while it has focus and clears it on
 * exit. On gain it shows dicaErro if set, else the hint, plus the length count, selects all text
 * if requested and enables the virtual keyboard, which focus loss disables.
 */
package br.telnerio.desktop;

import br.telnerio.desktop.sistema.UnicoStatusBar;
import br.telnerio.desktop.util.TecladoVirtualUnicoManager;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class UnicoTextFieldFocusListener implements FocusListener {

	final UnicoTextField campo;

	UnicoTextFieldFocusListener(UnicoTextField campo) {

		this.campo = campo;
	}

	@Override
	public void focusGained(FocusEvent evento) {

		if (campo.dicaErro == null) {
			UnicoStatusBar.setDica(campo.getDica());
		} else {
			UnicoStatusBar.setErro(campo.dicaErro);
		}

		campo.mostraTamanho();

		if (campo.isSelecionarTextoAoGanharFoco()) {
			campo.selectAll();
		}
		TecladoVirtualUnicoManager.getInstance().habilitarTecladoVirtual(evento.getComponent());

	}

	@Override
	public void focusLost(FocusEvent evento) {

		UnicoStatusBar.setDica("");
		UnicoStatusBar.setTamanho("");

		TecladoVirtualUnicoManager.getInstance().desabilitarTecladoVirtual();
	}
}

/*
 * Callback run after a value is set; it may throw UnicoMensagemUsuarioException.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

@FunctionalInterface
public interface ValorListener {
	void afterSetValor() throws UnicoMensagemUsuarioException;
}

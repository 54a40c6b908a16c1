/*
 * Implements ValorListener with an afterSetValor that does nothing; subclasses override it as
 * needed.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

public abstract class ValorAdapter implements ValorListener {

    @Override
    public void afterSetValor() throws UnicoMensagemUsuarioException {
    }
}

/*
 * Callback that validates a form field and rejects it by throwing UnicoMensagemUsuarioException.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

@FunctionalInterface
public interface UnicoValidadorListener {

    public void validaCampo(UnicoFormComponent campo, String label)throws UnicoMensagemUsuarioException;
}

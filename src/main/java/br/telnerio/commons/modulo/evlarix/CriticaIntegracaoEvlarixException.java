/*
 * Subtype of UnicoMensagemUsuarioException with no state of its own, so handlers for the base type
 * also catch it; the message id and text go straight to the base class.
 */
package br.telnerio.commons.modulo.evlarix;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

/** O pedido recebido da integracao (iFood etc.) tem criticas e nao pode virar conta sem correcao. */
public class CriticaIntegracaoEvlarixException extends UnicoMensagemUsuarioException {

    private static final long serialVersionUID = 1L;

    public CriticaIntegracaoEvlarixException(String identificadorMensagem, String mensagem) {
        super(identificadorMensagem, mensagem);
    }
}

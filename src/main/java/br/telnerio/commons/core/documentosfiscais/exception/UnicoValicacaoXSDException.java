/*
 * Signals that a fiscal document's XML failed schema validation. It passes an identifier, a
 * message and optionally a cause up to UnicoMensagemUsuarioException, so any catch of that type
 * also receives it.
 */
package br.telnerio.commons.core.documentosfiscais.exception;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

/**
 * O XML de um documento fiscal não passou na validação pelo schema (XSD) do layout; a mensagem traz o erro do
 * validador.
 */
public class UnicoValicacaoXSDException extends UnicoMensagemUsuarioException {

    private static final long serialVersionUID = 1L;

    public UnicoValicacaoXSDException(String identificadorMensagem, String mensagem) {
        super(identificadorMensagem, mensagem);
    }

    public UnicoValicacaoXSDException(String identificadorMensagem, String mensagem, Throwable causa) {
        super(identificadorMensagem, mensagem, causa);
    }
}

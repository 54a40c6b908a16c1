/*
 * Reports a fiscal web service that did not answer. UniSoap throws it when the body is empty and
 * for I/O errors other than timeouts, which go to UnicoTimeOutException instead.
 */
package br.telnerio.commons.core.documentosfiscais.exception;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

/**
 * A fiscal or payment web service that could not be reached or did not answer.
 */
public class UnicoServicoIndisponivelException extends UnicoMensagemUsuarioException {

    private static final long serialVersionUID = 1L;

    public UnicoServicoIndisponivelException(String identificadorMensagem, String mensagem) {
        super(identificadorMensagem, mensagem);
    }

    /**
     * Keeps the cause, so the network error stays in the stack trace.
     */
    public UnicoServicoIndisponivelException(String identificadorMensagem, String mensagem, Throwable causa) {
        super(identificadorMensagem, mensagem, causa);
    }
}

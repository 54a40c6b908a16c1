/*
 * Subclass of UnicoMensagemUsuarioException with no state of its own, so code that catches
 * user-message exceptions handles it too. Its three constructors forward identifier, message and
 * cause unchanged.
 */
package br.telnerio.commons.core.execoes;

/**
 * O servidor central não respondeu; a mensagem é mostrada ao usuário como as demais.
 */
public class UnicoYodaNaoDisponivelException extends UnicoMensagemUsuarioException {

    private static final long serialVersionUID = 1L;

    public UnicoYodaNaoDisponivelException(String identificadorMensagem, String mensagem) {
        super(identificadorMensagem, mensagem);
    }

    public UnicoYodaNaoDisponivelException(String identificadorMensagem, String mensagem, Throwable causa) {
        super(identificadorMensagem, mensagem, causa);
    }

    public UnicoYodaNaoDisponivelException(String identificadorMensagem, Throwable causa) {
        super(identificadorMensagem, causa);
    }
}

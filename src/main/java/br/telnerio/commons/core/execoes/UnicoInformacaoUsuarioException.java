/*
 * Subclass of UnicoMensagemUsuarioException, so handlers that catch that type also catch this one.
 * Its constructors only forward their arguments.
 */
package br.telnerio.commons.core.execoes;

/**
 * Informação ao usuário (não é erro): tratada como as mensagens ao usuário, com o detalhe à parte.
 */
public class UnicoInformacaoUsuarioException extends UnicoMensagemUsuarioException {

    private static final long serialVersionUID = 1L;

    public UnicoInformacaoUsuarioException(String identificadorMensagem, String mensagem) {
        super(identificadorMensagem, mensagem);
    }

    public UnicoInformacaoUsuarioException(String identificadorMensagem, String mensagem, Throwable causa) {
        super(identificadorMensagem, mensagem, causa);
    }

    public UnicoInformacaoUsuarioException(String identificadorMensagem, String mensagem, String detalhe) {
        // With no cause, getDetalhe returns exactly this detail, or null when the detail is null.
        super(identificadorMensagem, mensagem, null, false, detalhe);
    }

    public UnicoInformacaoUsuarioException(String identificadorMensagem, Throwable causa) {
        // The message falls back to the cause's message.
        super(identificadorMensagem, causa);
    }

    public UnicoInformacaoUsuarioException(String identificadorMensagem, String mensagem, Throwable causa, boolean registrarLog,
        String detalhe) {
        super(identificadorMensagem, mensagem, causa, registrarLog, detalhe);
    }
}

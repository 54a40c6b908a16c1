/*
 * Exception that carries a question for the user. It extends AbstractUnicoException directly, not
 * UnicoMensagemUsuarioException, so handlers of user messages do not catch it. Its constructors
 * only forward.
 */
package br.telnerio.commons.core.execoes;

public class UnicoPerguntaUsuarioException extends AbstractUnicoException {

    private static final long serialVersionUID = 1L;

    public UnicoPerguntaUsuarioException(String identificadorMensagem, String mensagem) {
        super(identificadorMensagem, mensagem);
    }

    public UnicoPerguntaUsuarioException(String identificadorMensagem, String mensagem, Throwable causa) {
        super(identificadorMensagem, mensagem, causa);
    }

    public UnicoPerguntaUsuarioException(String identificadorMensagem, Throwable causa) {
        super(identificadorMensagem, causa);
    }

    public UnicoPerguntaUsuarioException(String identificadorMensagem, String mensagem, Throwable causa, boolean registrarLog,
        String detalhe) {
        super(identificadorMensagem, mensagem, causa, registrarLog, detalhe);
    }
}

/*
 * Exception whose message is shown to the user. It only adds constructors over
 * AbstractUnicoException, routing the complement or detail into the detail field and the log flag
 * into registrarLog. The information, e-commerce and unavailable-server exceptions extend it.
 */
package br.telnerio.commons.core.execoes;

public class UnicoMensagemUsuarioException extends AbstractUnicoException {

    private static final long serialVersionUID = 1L;

    public UnicoMensagemUsuarioException(String identificadorMensagem, String mensagem) {
        super(identificadorMensagem, mensagem);
    }

    public UnicoMensagemUsuarioException(String identificadorMensagem, String mensagem, Throwable causa) {
        super(identificadorMensagem, mensagem, causa);
    }

    /** Mensagem com o complemento (a lista dos itens, por exemplo) que a tela mostra como detalhe. */
    public UnicoMensagemUsuarioException(String identificadorMensagem, String mensagem, String complemento) {
        // The cause is null and logging is off, so getDetalhe returns exactly the complement.
        super(identificadorMensagem, mensagem, null, false, complemento);
    }

    public UnicoMensagemUsuarioException(String identificadorMensagem, Throwable causa) {
        super(identificadorMensagem, causa);
    }

    public UnicoMensagemUsuarioException(String identificadorMensagem, String mensagem, Throwable causa, boolean registrarLog) {
        // The detail stays null, so getDetalhe falls back to the cause's message.
        super(identificadorMensagem, mensagem, causa, registrarLog, null);
    }

    public UnicoMensagemUsuarioException(String identificadorMensagem, String mensagem, Throwable causa, boolean registrarLog,
        String detalhe) {
        super(identificadorMensagem, mensagem, causa, registrarLog, detalhe);
    }
}

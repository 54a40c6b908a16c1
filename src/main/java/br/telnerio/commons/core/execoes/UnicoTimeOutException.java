/*
 * Timeout exception with no extra state. Each constructor forwards to AbstractUnicoException, so
 * it never sets a detail and its log flag stays false.
 */
package br.telnerio.commons.core.execoes;

public class UnicoTimeOutException extends AbstractUnicoException {

    private static final long serialVersionUID = 1L;

    public UnicoTimeOutException(String identificadorMensagem, String mensagem) {
        super(identificadorMensagem, mensagem);
    }

    public UnicoTimeOutException(String identificadorMensagem, String mensagem, Throwable causa) {
        super(identificadorMensagem, mensagem, causa);
    }

    public UnicoTimeOutException(String identificadorMensagem, Throwable causa) {
        super(identificadorMensagem, causa);
    }
}

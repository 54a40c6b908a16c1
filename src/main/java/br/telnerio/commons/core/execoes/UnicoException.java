/*
 * General-purpose system exception with no state of its own. Each constructor forwards unchanged
 * to AbstractUnicoException, leaving the detail unset and the log flag false.
 */
package br.telnerio.commons.core.execoes;

public class UnicoException extends AbstractUnicoException {

    private static final long serialVersionUID = 1L;

    public UnicoException(String identificadorMensagem, String mensagem) {
        super(identificadorMensagem, mensagem);
    }

    public UnicoException(String identificadorMensagem, String mensagem, Throwable causa) {
        super(identificadorMensagem, mensagem, causa);
    }

    public UnicoException(String identificadorMensagem, Throwable causa) {
        super(identificadorMensagem, causa);
    }
}

/*
 * Exception for a cron expression that cannot be used. Its three constructors pass straight to
 * AbstractUnicoException, so the detail stays unset and the log flag stays false.
 */
package br.telnerio.commons.core.execoes;

public class InvalidCronExpressionException extends AbstractUnicoException {

    private static final long serialVersionUID = 1L;

    public InvalidCronExpressionException(String identificadorMensagem, String mensagem) {
        super(identificadorMensagem, mensagem);
    }

    public InvalidCronExpressionException(String identificadorMensagem, String mensagem, Throwable causa) {
        super(identificadorMensagem, mensagem, causa);
    }

    public InvalidCronExpressionException(String identificadorMensagem, Throwable causa) {
        super(identificadorMensagem, causa);
    }
}

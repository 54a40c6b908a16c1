/*
 * Checked exception for failures in this TEF integration, built from a message, a cause, or both.
 */
package br.telnerio.tef.domain.exceptions;

public class UniTefException extends Exception {

    public UniTefException(String mensagem) {
        super(mensagem);
    }

    public UniTefException(Throwable cause) {
        super(cause);
    }

    public UniTefException(String mensagem, Throwable causa) {
        super(mensagem, causa);
    }
}

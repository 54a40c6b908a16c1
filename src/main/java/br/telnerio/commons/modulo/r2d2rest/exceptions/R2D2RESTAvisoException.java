/*
 * Checked exception that carries a warning message; callers must catch or declare it.
 */
package br.telnerio.commons.modulo.r2d2rest.exceptions;

public class R2D2RESTAvisoException extends Exception {

    private static final long serialVersionUID = 1L;

    public R2D2RESTAvisoException(String mensagem) {
        super(mensagem);
    }
}

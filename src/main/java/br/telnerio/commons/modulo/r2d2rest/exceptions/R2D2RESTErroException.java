/*
 * Checked exception that carries an error message; callers must catch or declare it.
 */
package br.telnerio.commons.modulo.r2d2rest.exceptions;

public class R2D2RESTErroException extends Exception {

    private static final long serialVersionUID = 1L;

    public R2D2RESTErroException(String mensagem) {
        super(mensagem);
    }
}

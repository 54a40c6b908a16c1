/*
 * Mutable holder of one log event, filled through setters and passed to
 * R2D2Manager.logar(R2d2Log). When exception is set, the stack trace is logged under tipo plus
 * arquivo. Otherwise arquivo and identificacao are logged under tipo, but only if arquivo is not
 * empty.
 */
package br.telnerio.commons.modulo.r2d2;

import java.io.IOException;

public class R2d2Log {

    private String arquivo;
    private String tipo;
    private String identificacao;
    /**
     * Only an IOException can be held here.
     */
    private IOException exception;

    public String getArquivo() {
        return arquivo;
    }

    public void setArquivo(String arquivo) {
        this.arquivo = arquivo;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getIdentificacao() {
        return identificacao;
    }

    public void setIdentificacao(String identificacao) {
        this.identificacao = identificacao;
    }

    public IOException getException() {
        return exception;
    }

    public void setException(IOException exception) {
        this.exception = exception;
    }
}

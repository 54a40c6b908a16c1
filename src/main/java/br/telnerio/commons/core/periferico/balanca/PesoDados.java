/*
 * Mutable holder for one weight read from a scale frame, plus the flag UnicoBalanca sets when the
 * frame carried no digits and the weight is zero.
 */
package br.telnerio.commons.core.periferico.balanca;

import java.math.BigDecimal;

public class PesoDados {

    private boolean instavel;
    private BigDecimal peso;

    public boolean isInstavel() {
        return instavel;
    }

    public void setInstavel(boolean instavel) {
        this.instavel = instavel;
    }

    public BigDecimal getPeso() {
        return peso;
    }

    public void setPeso(BigDecimal peso) {
        this.peso = peso;
    }
}

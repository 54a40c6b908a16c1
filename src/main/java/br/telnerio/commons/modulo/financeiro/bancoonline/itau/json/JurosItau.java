/*
 * Interest settings shared by DadosBolecodeItau and DadosBoletoItau: a start date, a type code and
 * an amount.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.itau.json;

import java.math.BigDecimal;
import java.time.LocalDate;

public class JurosItau {

    private LocalDate dataJuros;
    /**
     * Primitive int, so it reads 0 when never set, unlike MultaItau, whose type code is a nullable
     * String.
     */
    private int codigoTipoJuros;
    /**
     * Exact decimal amount; null when unset, even if codigoTipoJuros is set.
     */
    private BigDecimal valorJuros;

    public LocalDate getDataJuros() {
        return dataJuros;
    }

    public void setDataJuros(LocalDate dataJuros) {
        this.dataJuros = dataJuros;
    }

    public int getCodigoTipoJuros() {
        return codigoTipoJuros;
    }

    public void setCodigoTipoJuros(int codigoTipoJuros) {
        this.codigoTipoJuros = codigoTipoJuros;
    }

    public BigDecimal getValorJuros() {
        return valorJuros;
    }

    public void setValorJuros(BigDecimal valorJuros) {
        this.valorJuros = valorJuros;
    }
}

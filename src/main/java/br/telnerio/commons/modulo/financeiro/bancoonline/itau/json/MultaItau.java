/*
 * Fine settings used by DadosBolecodeItau and DadosBoletoItau: a start date, a type code and an
 * amount.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.itau.json;

import java.math.BigDecimal;
import java.time.LocalDate;

public class MultaItau {

    private LocalDate dataMulta;
    /**
     * String, so it is null when unset, unlike JurosItau's int type code, which defaults to 0.
     */
    private String codigoTipoMulta;
    /**
     * Exact decimal amount; null when unset.
     */
    private BigDecimal valorMulta;

    public LocalDate getDataMulta() {
        return dataMulta;
    }

    public void setDataMulta(LocalDate dataMulta) {
        this.dataMulta = dataMulta;
    }

    public String getCodigoTipoMulta() {
        return codigoTipoMulta;
    }

    public void setCodigoTipoMulta(String codigoTipoMulta) {
        this.codigoTipoMulta = codigoTipoMulta;
    }

    public BigDecimal getValorMulta() {
        return valorMulta;
    }

    public void setValorMulta(BigDecimal valorMulta) {
        this.valorMulta = valorMulta;
    }
}

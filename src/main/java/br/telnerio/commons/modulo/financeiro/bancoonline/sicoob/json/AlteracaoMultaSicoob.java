/*
 * Fine-change holder mirroring AlteracaoJurosSicoob: tipoMulta, dataMulta and valorMulta, set
 * together by the constructor or one at a time.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json;

import java.math.BigDecimal;
import java.time.LocalDate;

public class AlteracaoMultaSicoob {

    private int tipoMulta;
    private LocalDate dataMulta;
    private BigDecimal valorMulta;

    public int getTipoMulta() {
        return tipoMulta;
    }

    public void setTipoMulta(int tipoMulta) {
        this.tipoMulta = tipoMulta;
    }

    public LocalDate getDataMulta() {
        return dataMulta;
    }

    public void setDataMulta(LocalDate dataMulta) {
        this.dataMulta = dataMulta;
    }

    public BigDecimal getValorMulta() {
        return valorMulta;
    }

    public void setValorMulta(BigDecimal valorMulta) {
        this.valorMulta = valorMulta;
    }

    /**
     * Leaves tipoMulta at 0, and dataMulta and valorMulta null, until their setters run.
     */
    public AlteracaoMultaSicoob() {
    }

    /**
     * Stores the three arguments as given, nulls included.
     */
    public AlteracaoMultaSicoob(int tipoMulta, LocalDate dataMulta, BigDecimal valorMulta) {
        this.tipoMulta = tipoMulta;
        this.dataMulta = dataMulta;
        this.valorMulta = valorMulta;
    }
}

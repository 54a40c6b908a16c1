/*
 * Holds a late-interest change made of an int type code, a LocalDate and a BigDecimal. They are
 * filled by the three-argument constructor or by setters, with no checks on how they relate.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json;

import java.math.BigDecimal;
import java.time.LocalDate;

public class AlteracaoJurosSicoob {

    /**
     * Primitive int defaults to 0, so an object built with the no-argument constructor carries
     * type 0 rather than an unset marker.
     */
    private int tipoJurosMora;
    private LocalDate dataJurosMora;
    private BigDecimal valorJurosMora;

    public int getTipoJurosMora() {
        return tipoJurosMora;
    }

    public void setTipoJurosMora(int tipoJurosMora) {
        this.tipoJurosMora = tipoJurosMora;
    }

    public LocalDate getDataJurosMora() {
        return dataJurosMora;
    }

    public void setDataJurosMora(LocalDate dataJurosMora) {
        this.dataJurosMora = dataJurosMora;
    }

    public BigDecimal getValorJurosMora() {
        return valorJurosMora;
    }

    public void setValorJurosMora(BigDecimal valorJurosMora) {
        this.valorJurosMora = valorJurosMora;
    }

    public AlteracaoJurosSicoob() {
    }

    public AlteracaoJurosSicoob(int tipoJurosMora, LocalDate dataJurosMora, BigDecimal valorJurosMora) {
        this.tipoJurosMora = tipoJurosMora;
        this.dataJurosMora = dataJurosMora;
        this.valorJurosMora = valorJurosMora;
    }
}

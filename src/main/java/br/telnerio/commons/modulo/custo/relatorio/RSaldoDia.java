package br.telnerio.commons.modulo.custo.relatorio;

import java.math.BigDecimal;

public class RSaldoDia {

    private BigDecimal saldoDia;
    private BigDecimal custoMedioDia;
    private BigDecimal totalDia;

    public BigDecimal getSaldoDia() {
        return saldoDia;
    }

    public BigDecimal getCustoMedioDia() {
        return custoMedioDia;
    }

    public BigDecimal getTotalDia() {
        return totalDia;
    }
}

package br.telnerio.commons.core.SAT;

import java.math.BigDecimal;

public class TotalCFE {

    private BigDecimal valorAproximadoTributos;
    private AcrDscSubtotalCFE acrescimoDescontoSubtotal;
    private BigDecimal valorTotal;

    public BigDecimal getValorAproximadoTributos() {
        return valorAproximadoTributos;
    }

    public void setValorAproximadoTributos(BigDecimal valorAproximadoTributos) {
        this.valorAproximadoTributos = valorAproximadoTributos;
    }

    public AcrDscSubtotalCFE getAcrescimoDescontoSubtotal() {
        return acrescimoDescontoSubtotal;
    }

    public void setAcrescimoDescontoSubtotal(AcrDscSubtotalCFE acrescimoDescontoSubtotal) {
        this.acrescimoDescontoSubtotal = acrescimoDescontoSubtotal;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(BigDecimal valorTotal) {
        this.valorTotal = valorTotal;
    }
}

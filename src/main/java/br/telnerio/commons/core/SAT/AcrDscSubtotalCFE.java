package br.telnerio.commons.core.SAT;

import java.math.BigDecimal;

public class AcrDscSubtotalCFE {

    private BigDecimal desconto;
    private BigDecimal acrescimo;

    public BigDecimal getDesconto() {
        return desconto;
    }

    public void setDesconto(BigDecimal desconto) {
        this.desconto = desconto;
    }

    public BigDecimal getAcrescimo() {
        return acrescimo;
    }

    public void setAcrescimo(BigDecimal acrescimo) {
        this.acrescimo = acrescimo;
    }
}

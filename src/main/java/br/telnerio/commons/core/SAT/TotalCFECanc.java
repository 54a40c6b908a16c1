package br.telnerio.commons.core.SAT;

import java.math.BigDecimal;

/**
 * Total do CF-e de cancelamento (valor do cupom cancelado).
 */
public class TotalCFECanc {

    private BigDecimal total;

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }
}

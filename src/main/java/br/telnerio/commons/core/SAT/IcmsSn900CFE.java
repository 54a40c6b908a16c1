package br.telnerio.commons.core.SAT;

import java.math.BigDecimal;

public class IcmsSn900CFE {

    private Object origem;
    private BigDecimal aliquota;

    public Object getOrigem() {
        return origem;
    }

    public void setOrigem(Object origem) {
        this.origem = origem;
    }

    public BigDecimal getAliquota() {
        return aliquota;
    }

    public void setAliquota(BigDecimal aliquota) {
        this.aliquota = aliquota;
    }
}

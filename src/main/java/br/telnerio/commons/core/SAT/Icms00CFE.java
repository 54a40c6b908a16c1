package br.telnerio.commons.core.SAT;

import java.math.BigDecimal;

public class Icms00CFE {

    private Object origem;
    private BigDecimal aliquota;
    private Object situacaoTributaria;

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

    public Object getSituacaoTributaria() {
        return situacaoTributaria;
    }

    public void setSituacaoTributaria(Object situacaoTributaria) {
        this.situacaoTributaria = situacaoTributaria;
    }
}

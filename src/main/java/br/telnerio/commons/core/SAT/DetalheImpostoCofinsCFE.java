package br.telnerio.commons.core.SAT;

import java.math.BigDecimal;

public class DetalheImpostoCofinsCFE {

    private Object cstCofins;
    private BigDecimal aliquota;
    private BigDecimal valorBase;
    private BigDecimal valorAliquota;
    private BigDecimal quantidadeBase;

    public Object getCstCofins() {
        return cstCofins;
    }

    public void setCstCofins(Object cstCofins) {
        this.cstCofins = cstCofins;
    }

    public BigDecimal getAliquota() {
        return aliquota;
    }

    public void setAliquota(BigDecimal aliquota) {
        this.aliquota = aliquota;
    }

    public BigDecimal getValorBase() {
        return valorBase;
    }

    public void setValorBase(BigDecimal valorBase) {
        this.valorBase = valorBase;
    }

    public BigDecimal getValorAliquota() {
        return valorAliquota;
    }

    public void setValorAliquota(BigDecimal valorAliquota) {
        this.valorAliquota = valorAliquota;
    }

    public BigDecimal getQuantidadeBase() {
        return quantidadeBase;
    }

    public void setQuantidadeBase(BigDecimal quantidadeBase) {
        this.quantidadeBase = quantidadeBase;
    }
}

package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos;

import java.math.BigDecimal;

public class ImpostoIINFE {

    private BigDecimal valorBase;
    private BigDecimal valorDespesasAduaneiras;
    private BigDecimal valorII;
    private BigDecimal valorIOF;

    public BigDecimal getValorBase() {
        return valorBase;
    }

    public void setValorBase(BigDecimal value) {
        this.valorBase = value;
    }

    public BigDecimal getValorDespesasAduaneiras() {
        return valorDespesasAduaneiras;
    }

    public void setValorDespesasAduaneiras(BigDecimal value) {
        this.valorDespesasAduaneiras = value;
    }

    public BigDecimal getValorII() {
        return valorII;
    }

    public void setValorII(BigDecimal value) {
        this.valorII = value;
    }

    public BigDecimal getValorIOF() {
        return valorIOF;
    }

    public void setValorIOF(BigDecimal value) {
        this.valorIOF = value;
    }
}

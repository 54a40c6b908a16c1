package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import java.math.BigDecimal;

public class Icms20CTe extends IcmsDesoneradoCTe {

    private BigDecimal aliquota;
    private BigDecimal base;
    private CstICMS cst;
    private BigDecimal percentualReducaoBase;
    private BigDecimal valor;

    public BigDecimal getAliquota() {
        return aliquota;
    }

    public void setAliquota(BigDecimal value) {
        this.aliquota = value;
    }

    public BigDecimal getBase() {
        return base;
    }

    public void setBase(BigDecimal value) {
        this.base = value;
    }

    public CstICMS getCst() {
        return cst;
    }

    public void setCst(CstICMS value) {
        this.cst = value;
    }

    public BigDecimal getPercentualReducaoBase() {
        return percentualReducaoBase;
    }

    public void setPercentualReducaoBase(BigDecimal value) {
        this.percentualReducaoBase = value;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal value) {
        this.valor = value;
    }
}

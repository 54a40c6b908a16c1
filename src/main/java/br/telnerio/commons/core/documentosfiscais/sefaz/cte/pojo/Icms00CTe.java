package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import java.math.BigDecimal;

public class Icms00CTe {

    private BigDecimal base;
    private BigDecimal aliquota;
    private CstICMS cst;
    private BigDecimal valor;

    public BigDecimal getBase() {
        return base;
    }

    public void setBase(BigDecimal value) {
        this.base = value;
    }

    public BigDecimal getAliquota() {
        return aliquota;
    }

    public void setAliquota(BigDecimal value) {
        this.aliquota = value;
    }

    public CstICMS getCst() {
        return cst;
    }

    public void setCst(CstICMS value) {
        this.cst = value;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal value) {
        this.valor = value;
    }
}

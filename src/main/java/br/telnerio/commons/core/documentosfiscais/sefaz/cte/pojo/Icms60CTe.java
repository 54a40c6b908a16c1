package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import java.math.BigDecimal;

public class Icms60CTe extends IcmsDesoneradoCTe {

    private BigDecimal aliquotaSTRetido;
    private BigDecimal baseSTRetido;
    private CstICMS cst;
    private BigDecimal valorCreditoOutorgado;
    private BigDecimal valorSTRetido;

    public BigDecimal getAliquotaSTRetido() {
        return aliquotaSTRetido;
    }

    public void setAliquotaSTRetido(BigDecimal value) {
        this.aliquotaSTRetido = value;
    }

    public BigDecimal getBaseSTRetido() {
        return baseSTRetido;
    }

    public void setBaseSTRetido(BigDecimal value) {
        this.baseSTRetido = value;
    }

    public CstICMS getCst() {
        return cst;
    }

    public void setCst(CstICMS value) {
        this.cst = value;
    }

    public void setValorCreditoOutorgado(BigDecimal value) {
        this.valorCreditoOutorgado = value;
    }

    public BigDecimal getValorSTRetido() {
        return valorSTRetido;
    }

    public void setValorSTRetido(BigDecimal value) {
        this.valorSTRetido = value;
    }
}

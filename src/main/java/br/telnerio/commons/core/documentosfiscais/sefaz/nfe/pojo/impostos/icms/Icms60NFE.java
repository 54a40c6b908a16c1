package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms;

import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import java.math.BigDecimal;

public class Icms60NFE {

    private OrigemProduto origem;
    private BigDecimal aliquotaST;
    private BigDecimal valorBaseStRetido;
    private BigDecimal valorStRetido;
    private BigDecimal valorIcmsSubstituto;
    private BigDecimal percentualRedBaseIcmsEfetivo;
    private BigDecimal baseIcmsEfetivo;
    private BigDecimal aliquotaIcmsEfetivo;
    private BigDecimal valorIcmsEfetivo;

    public OrigemProduto getOrigem() {
        return origem;
    }

    public void setOrigem(OrigemProduto value) {
        this.origem = value;
    }

    public void setAliquotaST(BigDecimal value) {
        this.aliquotaST = value;
    }

    public void setValorBaseStRetido(BigDecimal value) {
        this.valorBaseStRetido = value;
    }

    public void setValorStRetido(BigDecimal value) {
        this.valorStRetido = value;
    }

    public void setValorIcmsSubstituto(BigDecimal value) {
        this.valorIcmsSubstituto = value;
    }

    public BigDecimal getPercentualRedBaseIcmsEfetivo() {
        return percentualRedBaseIcmsEfetivo;
    }

    public void setPercentualRedBaseIcmsEfetivo(BigDecimal value) {
        this.percentualRedBaseIcmsEfetivo = value;
    }

    public BigDecimal getBaseIcmsEfetivo() {
        return baseIcmsEfetivo;
    }

    public void setBaseIcmsEfetivo(BigDecimal value) {
        this.baseIcmsEfetivo = value;
    }

    public BigDecimal getAliquotaIcmsEfetivo() {
        return aliquotaIcmsEfetivo;
    }

    public void setAliquotaIcmsEfetivo(BigDecimal value) {
        this.aliquotaIcmsEfetivo = value;
    }

    public BigDecimal getValorIcmsEfetivo() {
        return valorIcmsEfetivo;
    }

    public void setValorIcmsEfetivo(BigDecimal value) {
        this.valorIcmsEfetivo = value;
    }
}

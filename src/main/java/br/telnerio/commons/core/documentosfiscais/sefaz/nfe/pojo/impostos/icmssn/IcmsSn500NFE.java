package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn;

import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import java.math.BigDecimal;

public class IcmsSn500NFE {

    private OrigemProduto origem;
    private BigDecimal valorBaseSTRetidoAnteriormente;
    private BigDecimal aliquotaST;
    private BigDecimal valorSTRetidoAnteriormente;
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

    public void setValorBaseSTRetidoAnteriormente(BigDecimal value) {
        this.valorBaseSTRetidoAnteriormente = value;
    }

    public void setAliquotaST(BigDecimal value) {
        this.aliquotaST = value;
    }

    public void setValorSTRetidoAnteriormente(BigDecimal value) {
        this.valorSTRetidoAnteriormente = value;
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

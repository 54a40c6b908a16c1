package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsFcpSt;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsSTAnteriorNFE;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import java.math.BigDecimal;

public class IcmsSn500NFE implements IcmsSnNFE, IcmsSTAnteriorNFE, IcmsFcpSt {

    private OrigemProduto origem;
    private BigDecimal valorBaseSTRetidoAnteriormente;
    private BigDecimal aliquotaST;
    private BigDecimal valorIcmsSubstituto;
    private BigDecimal valorSTRetidoAnteriormente;
    private BigDecimal baseFcpStAnterior;
    private BigDecimal aliquotaFcpStAnterior;
    private BigDecimal valorFcpStAnterior;
    private BigDecimal percentualRedBaseIcmsEfetivo;
    private BigDecimal baseIcmsEfetivo;
    private BigDecimal aliquotaIcmsEfetivo;
    private BigDecimal valorIcmsEfetivo;

    public CstSNICMS getSituacaoTributariaSN() {
        return CstSNICMS.ICMS_COBRADO_ANTERIORMENTE_SUBSTITUICAO_TRIBUTARIA;
    }

    public OrigemProduto getOrigem() {
        return origem;
    }

    public void setOrigem(OrigemProduto value) {
        this.origem = value;
    }

    public BigDecimal getValorBaseSTRetidoAnteriormente() {
        return valorBaseSTRetidoAnteriormente;
    }

    public void setValorBaseSTRetidoAnteriormente(BigDecimal value) {
        this.valorBaseSTRetidoAnteriormente = value;
    }

    public BigDecimal getAliquotaST() {
        return aliquotaST;
    }

    public void setAliquotaST(BigDecimal value) {
        this.aliquotaST = value;
    }

    public BigDecimal getValorIcmsSubstituto() {
        return valorIcmsSubstituto;
    }

    public void setValorIcmsSubstituto(BigDecimal value) {
        this.valorIcmsSubstituto = value;
    }

    public BigDecimal getValorSTRetidoAnteriormente() {
        return valorSTRetidoAnteriormente;
    }

    public void setValorSTRetidoAnteriormente(BigDecimal value) {
        this.valorSTRetidoAnteriormente = value;
    }

    public BigDecimal getBaseFcpStAnterior() {
        return baseFcpStAnterior;
    }

    public void setBaseFcpStAnterior(BigDecimal value) {
        this.baseFcpStAnterior = value;
    }

    public BigDecimal getAliquotaFcpStAnterior() {
        return aliquotaFcpStAnterior;
    }

    public void setAliquotaFcpStAnterior(BigDecimal value) {
        this.aliquotaFcpStAnterior = value;
    }

    public BigDecimal getValorFcpStAnterior() {
        return valorFcpStAnterior;
    }

    public void setValorFcpStAnterior(BigDecimal value) {
        this.valorFcpStAnterior = value;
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

    public BigDecimal getValorBaseStRetido() {
        return valorBaseSTRetidoAnteriormente;
    }

    public BigDecimal getValorStRetido() {
        return valorSTRetidoAnteriormente;
    }
}

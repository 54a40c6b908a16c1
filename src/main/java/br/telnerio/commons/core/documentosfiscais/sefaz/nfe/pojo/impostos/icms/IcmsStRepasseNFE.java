/*
 * Holds the ICMS group that reports ST already withheld earlier, plus the ST for the destination,
 * mapped to XML by XStream through each @XStreamAlias. Unlike Icms70NFE and Icms90NFE, its CST has
 * no default and does have a setter, so the caller chooses it before the group is written. Readers
 * reach the withheld values through IcmsSTAnteriorNFE, and the FCP withheld earlier is filled
 * through IcmsFcpSt. Both interfaces work on the same fields.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import java.math.BigDecimal;

public class IcmsStRepasseNFE implements IcmsNFE, IcmsSTAnteriorNFE, IcmsFcpSt {

    @XStreamAlias("orig")
    @XStreamConverter(XStreamEnumConverter.class)
    private OrigemProduto origem;
    /**
     * With no initializer, situacaoTributaria stays null until setSituacaoTributaria is called.
     */
    @XStreamAlias("CST")
    @XStreamConverter(XStreamEnumConverter.class)
    private CstICMS situacaoTributaria;
    @XStreamAlias("vBCSTRet")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorBaseStRetido;
    /**
     * The ST rate is written as pST here, not as the pICMSST used by the groups that compute ST.
     * The converter receives 4, as for the other percentage elements.
     */
    @XStreamAlias("pST")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal aliquotaST;
    @XStreamAlias("vICMSSubstituto")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorIcmsSubstituto;
    /**
     * This value is read through two getters, getValorIcmsStRetido and getValorStRetido, so both
     * always agree.
     */
    @XStreamAlias("vICMSSTRet")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorIcmsStRetido;
    /**
     * The three *Anterior fields back both the IcmsFcpSt setters and the IcmsSTAnteriorNFE
     * getters. What a caller sets through one interface is what the other reads.
     */
    @XStreamAlias("vBCFCPSTRet")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal baseFcpStAnterior;
    @XStreamAlias("pFCPSTRet")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal aliquotaFcpStAnterior;
    @XStreamAlias("vFCPSTRet")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorFcpStAnterior;
    /**
     * vBCSTDest and vICMSSTDest belong to no interface this class implements. Code that holds the
     * group as IcmsNFE or IcmsSTAnteriorNFE cannot reach them.
     */
    @XStreamAlias("vBCSTDest")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorBaseStDestino;
    @XStreamAlias("vICMSSTDest")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorIcmsStDestino;

    public OrigemProduto getOrigem() {
        return origem;
    }

    public void setOrigem(OrigemProduto value) {
        this.origem = value;
    }

    public CstICMS getSituacaoTributaria() {
        return situacaoTributaria;
    }

    public void setSituacaoTributaria(CstICMS value) {
        this.situacaoTributaria = value;
    }

    public BigDecimal getValorBaseStRetido() {
        return valorBaseStRetido;
    }

    public void setValorBaseStRetido(BigDecimal value) {
        this.valorBaseStRetido = value;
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

    public BigDecimal getValorIcmsStRetido() {
        return valorIcmsStRetido;
    }

    public void setValorIcmsStRetido(BigDecimal value) {
        this.valorIcmsStRetido = value;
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

    public BigDecimal getValorBaseStDestino() {
        return valorBaseStDestino;
    }

    public void setValorBaseStDestino(BigDecimal value) {
        this.valorBaseStDestino = value;
    }

    public BigDecimal getValorIcmsStDestino() {
        return valorIcmsStDestino;
    }

    public void setValorIcmsStDestino(BigDecimal value) {
        this.valorIcmsStDestino = value;
    }

    /**
     * Answers IcmsSTAnteriorNFE from valorIcmsStRetido, so for this class the interface's withheld
     * value is the one written as vICMSSTRet.
     */
    public BigDecimal getValorStRetido() {
        return valorIcmsStRetido;
    }
}

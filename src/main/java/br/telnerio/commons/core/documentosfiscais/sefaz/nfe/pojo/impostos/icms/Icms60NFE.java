/*
 * Holds the ICMS group for CST SUBSTITUICAO_TRIBUTARIA, with three parts. The first is the
 * vBCSTRet, pST, vICMSSubstituto and vICMSSTRet group, followed by an FCP-ST trio written as
 * vBCFCPSTRet, pFCPSTRet and vFCPSTRet. The third is an effective group of pRedBCEfet, vBCEfet,
 * pICMSEfet and vICMSEfet. It implements IcmsSTAnteriorNFE and IcmsFcpSt, so code that handles
 * those interfaces can take it. XStream writes non-null fields under their aliases, and decimals
 * get converter argument 4 for percentages and 2 for bases and values. No field is computed from
 * another.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import java.math.BigDecimal;

public class Icms60NFE implements IcmsNFE, IcmsSTAnteriorNFE, IcmsFcpSt {

    @XStreamAlias("orig")
    @XStreamConverter(XStreamEnumConverter.class)
    private OrigemProduto origem;
    /**
     * There is no setter, so code using this class sees SUBSTITUICAO_TRIBUTARIA unless XStream
     * sets the field directly while reading XML.
     */
    @XStreamAlias("CST")
    @XStreamConverter(XStreamEnumConverter.class)
    private CstICMS situacaoTributaria = CstICMS.SUBSTITUICAO_TRIBUTARIA;
    @XStreamAlias("vBCSTRet")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorBaseStRetido;
    /**
     * This field has the same Java name as Icms30NFE's aliquotaST, but here it is written as pST
     * rather than pICMSST. The alias decides the element, not the field name.
     */
    @XStreamAlias("pST")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal aliquotaST;
    /**
     * vICMSSubstituto and vICMSSTRet are separate amounts. Setting one leaves the other null, and
     * the null one is not written.
     */
    @XStreamAlias("vICMSSubstituto")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorIcmsSubstituto;
    @XStreamAlias("vICMSSTRet")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorStRetido;
    /**
     * These FCP fields are named with Anterior in Java, but their aliases end in Ret. Renaming a
     * field keeps the XML the same only as long as the alias is left unchanged.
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
     * The four effective-ICMS fields are independent of the retained-ST fields above. If all four
     * are left null, the whole group is omitted.
     */
    @XStreamAlias("pRedBCEfet")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal percentualRedBaseIcmsEfetivo;
    @XStreamAlias("vBCEfet")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal baseIcmsEfetivo;
    @XStreamAlias("pICMSEfet")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal aliquotaIcmsEfetivo;
    @XStreamAlias("vICMSEfet")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorIcmsEfetivo;

    public CstICMS getSituacaoTributaria() {
        return situacaoTributaria;
    }

    public OrigemProduto getOrigem() {
        return origem;
    }

    public void setOrigem(OrigemProduto value) {
        this.origem = value;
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

    public BigDecimal getValorStRetido() {
        return valorStRetido;
    }

    public void setValorStRetido(BigDecimal value) {
        this.valorStRetido = value;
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
}

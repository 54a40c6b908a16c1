/*
 * Holds one item's Simples Nacional ICMS group whose CSOSN is chosen by the caller, with only
 * substitution (ST) fields and their FCP-ST share, for XStream to write to or read from NF-e XML.
 * XStreamAlias binds each field to its XML element. Enums go through XStreamEnumConverter, and
 * BigDecimal values go through XStreamBigDecimalCasasConverter with an argument of 2 on amounts
 * and 4 on rates. The CSOSN is fixed at construction; every other field starts null and is filled
 * only by its setter.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsStNFE;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import java.math.BigDecimal;

/**
 * Implements both IcmsSnNFE and IcmsStNFE, so code that reads any Simples Nacional group and code
 * that reads any ST block can both take this object.
 */
public class IcmsSn202NFE implements IcmsSnNFE, IcmsStNFE {

    @XStreamAlias("orig")
    @XStreamConverter(XStreamEnumConverter.class)
    private OrigemProduto origem;
    /**
     * Has no setter and no initializer, so its value is whatever the constructor received,
     * including null. It is the only field the constructor sets.
     */
    @XStreamAlias("CSOSN")
    @XStreamConverter(XStreamEnumConverter.class)
    private CstSNICMS csosn;
    @XStreamAlias("modBCST")
    @XStreamConverter(XStreamEnumConverter.class)
    private ModalidadeDeterminacaoBcIcmsSt modalidadeBaseST;
    /**
     * The ST margin and reduction below are rates and pass 4 to the converter; the ST base and ST
     * value pass 2.
     */
    @XStreamAlias("pMVAST")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal percentualMargemValorAdicionado;
    @XStreamAlias("pRedBCST")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal percentualReducaoBaseST;
    @XStreamAlias("vBCST")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorBaseST;
    @XStreamAlias("pICMSST")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal aliquotaST;
    @XStreamAlias("vICMSST")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorST;
    /**
     * vBCFCPST, pFCPST and vFCPST repeat the base, rate and value pattern for the FCP share within
     * ST. They are independent fields, so nothing here checks that the value equals base times
     * rate: a caller with base 100.00 at 2.0000 sets 2.00 itself.
     */
    @XStreamAlias("vBCFCPST")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal baseFcpSt;
    @XStreamAlias("pFCPST")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal percentualFcpSt;
    @XStreamAlias("vFCPST")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorFcpSt;

    /**
     * The only constructor requires the CSOSN, so this group cannot be built without choosing one.
     * A null argument is stored as is, and XStream then leaves the CSOSN element out.
     */
    public IcmsSn202NFE(CstSNICMS csosn) {
        this.csosn = csosn;
    }

    public CstSNICMS getCsosn() {
        return csosn;
    }

    /**
     * Reads the same field as getCsosn under the name IcmsSnNFE declares, so the two getters
     * always agree.
     */
    public CstSNICMS getSituacaoTributariaSN() {
        return csosn;
    }

    public OrigemProduto getOrigem() {
        return origem;
    }

    public void setOrigem(OrigemProduto value) {
        this.origem = value;
    }

    public ModalidadeDeterminacaoBcIcmsSt getModalidadeBaseST() {
        return modalidadeBaseST;
    }

    public void setModalidadeBaseST(ModalidadeDeterminacaoBcIcmsSt value) {
        this.modalidadeBaseST = value;
    }

    public BigDecimal getPercentualMargemValorAdicionado() {
        return percentualMargemValorAdicionado;
    }

    public void setPercentualMargemValorAdicionado(BigDecimal value) {
        this.percentualMargemValorAdicionado = value;
    }

    public BigDecimal getPercentualReducaoBaseST() {
        return percentualReducaoBaseST;
    }

    public void setPercentualReducaoBaseST(BigDecimal value) {
        this.percentualReducaoBaseST = value;
    }

    public BigDecimal getValorBaseST() {
        return valorBaseST;
    }

    public void setValorBaseST(BigDecimal value) {
        this.valorBaseST = value;
    }

    public BigDecimal getAliquotaST() {
        return aliquotaST;
    }

    public void setAliquotaST(BigDecimal value) {
        this.aliquotaST = value;
    }

    public BigDecimal getValorST() {
        return valorST;
    }

    public void setValorST(BigDecimal value) {
        this.valorST = value;
    }

    public BigDecimal getBaseFcpSt() {
        return baseFcpSt;
    }

    public void setBaseFcpSt(BigDecimal value) {
        this.baseFcpSt = value;
    }

    public BigDecimal getPercentualFcpSt() {
        return percentualFcpSt;
    }

    public void setPercentualFcpSt(BigDecimal value) {
        this.percentualFcpSt = value;
    }

    public BigDecimal getValorFcpSt() {
        return valorFcpSt;
    }

    public void setValorFcpSt(BigDecimal value) {
        this.valorFcpSt = value;
    }
}

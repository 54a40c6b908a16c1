/*
 * Holds the Simples Nacional ICMS group whose CSOSN is fixed to TRIBUTADO_COM_PERMISSAO_CREDITO,
 * with only the origin and the credit that the operation allows, mapped to XML by XStream. The
 * CSOSN comes from the field initializer and has no setter. Origem, pCredSN and vCredICMSSN start
 * null and are set by the caller.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import java.math.BigDecimal;

public class IcmsSn101NFE implements IcmsSnNFE, IcmsSnTributado {

    @XStreamAlias("orig")
    @XStreamConverter(XStreamEnumConverter.class)
    private OrigemProduto origem;
    /**
     * Only getSituacaoTributariaSN reads this field, so every instance made with the implicit
     * constructor reports the same CSOSN.
     */
    @XStreamAlias("CSOSN")
    @XStreamConverter(XStreamEnumConverter.class)
    private CstSNICMS situacaoTributariaSN = CstSNICMS.TRIBUTADO_COM_PERMISSAO_CREDITO;
    /**
     * The converter receives 4 for pCredSN and 2 for vCredICMSSN, the same pair IcmsSn201NFE uses.
     * Nothing here derives the credit value from the percentage, so the caller keeps the two
     * consistent.
     */
    @XStreamAlias("pCredSN")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal percentualCredito;
    @XStreamAlias("vCredICMSSN")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorCreditoICMSSN;

    public CstSNICMS getSituacaoTributariaSN() {
        return situacaoTributariaSN;
    }

    public OrigemProduto getOrigem() {
        return origem;
    }

    public void setOrigem(OrigemProduto value) {
        this.origem = value;
    }

    public BigDecimal getPercentualCredito() {
        return percentualCredito;
    }

    public void setPercentualCredito(BigDecimal value) {
        this.percentualCredito = value;
    }

    public BigDecimal getValorCreditoICMSSN() {
        return valorCreditoICMSSN;
    }

    public void setValorCreditoICMSSN(BigDecimal value) {
        this.valorCreditoICMSSN = value;
    }
}

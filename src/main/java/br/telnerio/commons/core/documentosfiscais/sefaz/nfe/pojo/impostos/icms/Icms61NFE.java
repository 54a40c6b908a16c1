/*
 * Holds the ICMS group for CST TRIBUTACAO_MONOFASICA_ANTERIOR_COMBUSTIVEIS, with a retained
 * quantity, rate and value written as qBCMonoRet, adRemICMSRet and vICMSMonoRet. XStream writes
 * non-null fields under these aliases, with converter argument 4 for quantity and rate and 2 for
 * the value.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import java.math.BigDecimal;

public class Icms61NFE implements IcmsNFE {

    @XStreamAlias("orig")
    @XStreamConverter(XStreamEnumConverter.class)
    private OrigemProduto origem;
    /**
     * Unlike the CST in Icms15NFE and Icms53NFE, this one has no setter, so Java callers cannot
     * change it.
     */
    @XStreamAlias("CST")
    @XStreamConverter(XStreamEnumConverter.class)
    private CstICMS situacaoTributaria = CstICMS.TRIBUTACAO_MONOFASICA_ANTERIOR_COMBUSTIVEIS;
    /**
     * These aliases end in Ret rather than Reten as in Icms15NFE, so the retained fields of the
     * two classes never share element names.
     */
    @XStreamAlias("qBCMonoRet")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal quantidadeRetida;
    @XStreamAlias("adRemICMSRet")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal aliquotaRetida;
    /**
     * The value is stored as set, and nothing here checks it against quantity times rate.
     */
    @XStreamAlias("vICMSMonoRet")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorRetido;

    public CstICMS getSituacaoTributaria() {
        return situacaoTributaria;
    }

    public OrigemProduto getOrigem() {
        return origem;
    }

    public void setOrigem(OrigemProduto value) {
        this.origem = value;
    }

    public BigDecimal getQuantidadeRetida() {
        return quantidadeRetida;
    }

    public void setQuantidadeRetida(BigDecimal value) {
        this.quantidadeRetida = value;
    }

    public BigDecimal getAliquotaRetida() {
        return aliquotaRetida;
    }

    public void setAliquotaRetida(BigDecimal value) {
        this.aliquotaRetida = value;
    }

    public BigDecimal getValorRetido() {
        return valorRetido;
    }

    public void setValorRetido(BigDecimal value) {
        this.valorRetido = value;
    }
}

package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import java.math.BigDecimal;

public class Icms02NFE implements IcmsNFE {

    @XStreamAlias("orig")
    @XStreamConverter(XStreamEnumConverter.class)
    private OrigemProduto origem;
    @XStreamAlias("CST")
    @XStreamConverter(XStreamEnumConverter.class)
    private CstICMS situacaoTributaria = CstICMS.TRIBUTACAO_MONOFASICA_PROPRIA_COMBUSTIVEIS;
    @XStreamAlias("qBCMono")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal quantidade;
    @XStreamAlias("adRemICMS")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal aliquota;
    @XStreamAlias("vICMSMono")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valor;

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

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal value) {
        this.quantidade = value;
    }

    public BigDecimal getAliquota() {
        return aliquota;
    }

    public void setAliquota(BigDecimal value) {
        this.aliquota = value;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal value) {
        this.valor = value;
    }
}

package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.nfe.ModalidadeBaseIcmsNFE;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import java.math.BigDecimal;

public class Icms00NFE implements IcmsNFE, IcmsTributadoNFE, IcmsFcpInterno {

    @XStreamAlias("orig")
    @XStreamConverter(XStreamEnumConverter.class)
    private OrigemProduto origem;
    @XStreamAlias("CST")
    @XStreamConverter(XStreamEnumConverter.class)
    private CstICMS situacaoTributaria = CstICMS.TRIBUTADO_INTEGRALMENTE;
    @XStreamAlias("modBC")
    @XStreamConverter(XStreamEnumConverter.class)
    private ModalidadeBaseIcmsNFE modalidadeBaseIcms;
    @XStreamAlias("vBC")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorBase;
    @XStreamAlias("pICMS")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal aliquota;
    @XStreamAlias("vICMS")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valor;
    @XStreamAlias("pFCP")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal aliquotaFCPInterno;
    @XStreamAlias("vFCP")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorFCPInterno;
    @XStreamOmitField
    private BigDecimal baseFCPInterno;

    public CstICMS getSituacaoTributaria() {
        return situacaoTributaria;
    }

    public OrigemProduto getOrigem() {
        return origem;
    }

    public void setOrigem(OrigemProduto value) {
        this.origem = value;
    }

    public ModalidadeBaseIcmsNFE getModalidadeBaseIcms() {
        return modalidadeBaseIcms;
    }

    public void setModalidadeBaseIcms(ModalidadeBaseIcmsNFE value) {
        this.modalidadeBaseIcms = value;
    }

    public BigDecimal getValorBase() {
        return valorBase;
    }

    public void setValorBase(BigDecimal value) {
        this.valorBase = value;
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

    public BigDecimal getBaseFCPInterno() {
        return baseFCPInterno;
    }

    public void setBaseFCPInterno(BigDecimal value) {
        this.baseFCPInterno = value;
    }

    public BigDecimal getAliquotaFCPInterno() {
        return aliquotaFCPInterno;
    }

    public void setAliquotaFCPInterno(BigDecimal value) {
        this.aliquotaFCPInterno = value;
    }

    public BigDecimal getValorFCPInterno() {
        return valorFCPInterno;
    }

    public void setValorFCPInterno(BigDecimal value) {
        this.valorFCPInterno = value;
    }

    /** O grupo do CST 00 não tem redução da base do ICMS próprio: nenhuma. */
    public BigDecimal getPercentualReducaoBase() {
        return null;
    }
}

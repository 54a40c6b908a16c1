package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.nfe.ModalidadeBaseIcmsNFE;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import java.math.BigDecimal;

public class Icms10NFE implements IcmsNFE, IcmsTributadoNFE, IcmsFcpInterno, IcmsStNFE {

    @XStreamAlias("orig")
    @XStreamConverter(XStreamEnumConverter.class)
    private OrigemProduto origem;
    @XStreamAlias("CST")
    @XStreamConverter(XStreamEnumConverter.class)
    private CstICMS situacaoTributaria = CstICMS.TRIBUTADO_COM_SUBSTITUICAO_TRIBUTARIA;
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
    @XStreamAlias("vBCFCP")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal baseFCPInterno;
    @XStreamAlias("pFCP")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal aliquotaFCPInterno;
    @XStreamAlias("vFCP")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorFCPInterno;
    @XStreamAlias("modBCST")
    @XStreamConverter(XStreamEnumConverter.class)
    private ModalidadeDeterminacaoBcIcmsSt modalidadeBaseST;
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
    @XStreamAlias("vBCFCPST")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal baseFcpSt;
    @XStreamAlias("pFCPST")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal percentualFcpSt;
    @XStreamAlias("vFCPST")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorFcpSt;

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

    /** O grupo do CST 10 não tem redução da base do ICMS próprio: nenhuma. */
    public BigDecimal getPercentualReducaoBase() {
        return null;
    }
}

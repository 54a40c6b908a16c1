/*
 * Holds the ICMS group for CST REDUCAO_BASE_CALCULO: the reduction percentage, base, rate and tax,
 * an optional internal FCP trio and an optional relief block. It implements four interfaces, so
 * the same object can be handed to code that deals separately with taxed ICMS, internal FCP and
 * relieved ICMS. XStream writes each non-null field under its alias. The converter argument is 4
 * for percentages and rates and 2 for bases and values. Every setter only stores its argument, and
 * no field is derived from another.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.nfe.ModalidadeBaseIcmsNFE;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import java.math.BigDecimal;

public class Icms20NFE implements IcmsNFE, IcmsTributadoNFE, IcmsFcpInterno, IcmsDesoneradoNFE {

    @XStreamAlias("orig")
    @XStreamConverter(XStreamEnumConverter.class)
    private OrigemProduto origem;
    /**
     * There is no setter, so through this class's methods the CST always stays
     * REDUCAO_BASE_CALCULO. Only direct field access, as XStream does when reading XML, can change
     * it.
     */
    @XStreamAlias("CST")
    @XStreamConverter(XStreamEnumConverter.class)
    private CstICMS situacaoTributaria = CstICMS.REDUCAO_BASE_CALCULO;
    @XStreamAlias("modBC")
    @XStreamConverter(XStreamEnumConverter.class)
    private ModalidadeBaseIcmsNFE modalidadeBaseIcms;
    /**
     * Nothing here applies this percentage to valorBase. The caller supplies both values, and the
     * class writes them as given with no check that they agree.
     */
    @XStreamAlias("pRedBC")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal percentualReducaoBase;
    @XStreamAlias("vBC")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorBase;
    @XStreamAlias("pICMS")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal aliquota;
    @XStreamAlias("vICMS")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valor;
    /**
     * The FCP trio is optional: any of vBCFCP, pFCP or vFCP left null does not appear in the
     * output.
     */
    @XStreamAlias("vBCFCP")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal baseFCPInterno;
    @XStreamAlias("pFCP")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal aliquotaFCPInterno;
    @XStreamAlias("vFCP")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorFCPInterno;
    /**
     * These three relief fields travel together in the XML. motivoDesoneracao and
     * desoneracaoDeduzida go through XStreamEnumConverter, so their XML text is whatever that
     * converter produces for the enum constant.
     */
    @XStreamAlias("vICMSDeson")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorIcmsDesonerado;
    @XStreamAlias("motDesICMS")
    @XStreamConverter(XStreamEnumConverter.class)
    private MotivoDesoneracaoIcms motivoDesoneracao;
    /**
     * If this is left null, indDeduzDeson is omitted entirely rather than written with a default
     * answer.
     */
    @XStreamAlias("indDeduzDeson")
    @XStreamConverter(XStreamEnumConverter.class)
    private EnumSimNao desoneracaoDeduzida;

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

    public BigDecimal getPercentualReducaoBase() {
        return percentualReducaoBase;
    }

    public void setPercentualReducaoBase(BigDecimal value) {
        this.percentualReducaoBase = value;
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

    public MotivoDesoneracaoIcms getMotivoDesoneracao() {
        return motivoDesoneracao;
    }

    public void setMotivoDesoneracao(MotivoDesoneracaoIcms value) {
        this.motivoDesoneracao = value;
    }

    public BigDecimal getValorIcmsDesonerado() {
        return valorIcmsDesonerado;
    }

    public void setValorIcmsDesonerado(BigDecimal value) {
        this.valorIcmsDesonerado = value;
    }

    public EnumSimNao getDesoneracaoDeduzida() {
        return desoneracaoDeduzida;
    }

    public void setDesoneracaoDeduzida(EnumSimNao value) {
        this.desoneracaoDeduzida = value;
    }
}

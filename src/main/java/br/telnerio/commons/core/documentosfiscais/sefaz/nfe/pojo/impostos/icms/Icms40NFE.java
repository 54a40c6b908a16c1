/*
 * Holds an ICMS group that carries only origin, CST and the relief block, with no base, rate or
 * tax value. Unlike most sibling classes, its CST starts null and has a setter, so the class
 * serves whichever CST the caller assigns. The caller must make that assignment. XStream writes
 * non-null fields under their aliases, and vICMSDeson, the only decimal, gets converter argument
 * 2.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import java.math.BigDecimal;

public class Icms40NFE implements IcmsNFE, IcmsDesoneradoNFE {

    @XStreamAlias("orig")
    @XStreamConverter(XStreamEnumConverter.class)
    private OrigemProduto origem;
    /**
     * There is no initializer. If setSituacaoTributaria is never called, the field stays null and
     * XStream leaves the CST element out of the output.
     */
    @XStreamAlias("CST")
    @XStreamConverter(XStreamEnumConverter.class)
    private CstICMS situacaoTributaria;
    @XStreamAlias("vICMSDeson")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorIcmsDesonerado;
    @XStreamAlias("motDesICMS")
    @XStreamConverter(XStreamEnumConverter.class)
    private MotivoDesoneracaoIcms motivoDesoneracao;
    /**
     * If this is left null, indDeduzDeson is omitted rather than written with a default answer.
     */
    @XStreamAlias("indDeduzDeson")
    @XStreamConverter(XStreamEnumConverter.class)
    private EnumSimNao desoneracaoDeduzida;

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

/*
 * Monetary values and rates of a service declaration, built through setters and written by
 * XStream. Every amount is a BigDecimal turned into text by XStreamBigDecimalComPontoConverter,
 * while the three rates (Aliquota, AliquotaPis, AliquotaCofins) use
 * XStreamBigDecimalComPontoConverter2. The three PIS/COFINS code fields are plain strings written
 * as given. Null fields are left out of the XML, so only the values a caller sets appear.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

import java.math.BigDecimal;

import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamBigDecimalComPontoConverter;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamBigDecimalComPontoConverter2;
import com.thoughtworks.xstream.annotations.XStreamConverter;

public class TcValoresDeclaracaoServico2 {

    /**
     * XStream writes elements in declaration order, so a new field has to be placed where the
     * layout expects its element.
     */
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorServicos;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorDeducoes;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorPis;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorCofins;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorInss;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorIr;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorCsll;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal OutrasRetencoes;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorIss;
    /**
     * A rate, so it uses the second converter like AliquotaPis and AliquotaCofins; a new rate
     * field needs the same converter to be formatted like these.
     */
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    private BigDecimal Aliquota;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal DescontoIncondicionado;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal DescontoCondicionado;
    /**
     * Placed between the discount amounts and the PIS/COFINS rates, with no converter, so its text
     * goes out unchanged.
     */
    private String SituacaoTributariaPISCOFINS;
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    private BigDecimal AliquotaPis;
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    private BigDecimal AliquotaCofins;
    /**
     * CST and TpRetPisCofins are free strings, and their content is not checked here.
     */
    private String CST;
    private String TpRetPisCofins;

    /**
     * Setters store the BigDecimal as given; any formatting happens in the field's converter
     * during marshalling.
     */
    public void setAliquota(BigDecimal value) {
        this.Aliquota = value;
    }

    public void setDescontoCondicionado(BigDecimal value) {
        this.DescontoCondicionado = value;
    }

    public void setDescontoIncondicionado(BigDecimal value) {
        this.DescontoIncondicionado = value;
    }

    public void setOutrasRetencoes(BigDecimal value) {
        this.OutrasRetencoes = value;
    }

    public void setValorCofins(BigDecimal value) {
        this.ValorCofins = value;
    }

    public void setValorCsll(BigDecimal value) {
        this.ValorCsll = value;
    }

    public void setValorDeducoes(BigDecimal value) {
        this.ValorDeducoes = value;
    }

    public void setValorInss(BigDecimal value) {
        this.ValorInss = value;
    }

    public void setValorIr(BigDecimal value) {
        this.ValorIr = value;
    }

    public void setValorIss(BigDecimal value) {
        this.ValorIss = value;
    }

    public void setValorPis(BigDecimal value) {
        this.ValorPis = value;
    }

    public void setValorServicos(BigDecimal value) {
        this.ValorServicos = value;
    }

    public void setSituacaoTributariaPISCOFINS(String value) {
        this.SituacaoTributariaPISCOFINS = value;
    }

    public void setAliquotaPis(BigDecimal value) {
        this.AliquotaPis = value;
    }

    public void setAliquotaCofins(BigDecimal value) {
        this.AliquotaCofins = value;
    }

    public void setCST(String value) {
        this.CST = value;
    }

    public void setTpRetPisCofins(String value) {
        this.TpRetPisCofins = value;
    }
}

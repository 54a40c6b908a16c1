/*
 * Monetary block of a Ginfes RPS service. Amounts are BigDecimal fields turned into element text
 * by converters, IssRetido is a text flag, and a few getters let callers read back the tax values
 * they set. Elements come out in field order, which differs from setter order, so moving a field
 * (not a setter) changes the output; an unset amount is left out.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream;

import java.math.BigDecimal;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamBigDecimalComPontoConverter;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamBigDecimalComPontoConverter2;
import com.thoughtworks.xstream.annotations.XStreamConverter;

public class TcValoresGinfes {

    /**
     * Every amount except Aliquota uses XStreamBigDecimalComPontoConverter, so they all share one
     * text format.
     */
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorServicos;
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
    /**
     * A text flag set through TextoXml.texto, so it can take an Integer such as SimNao.getId(); it
     * sits between ValorCsll and ValorIss.
     */
    private String IssRetido;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorIss;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorIssRetido;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal BaseCalculo;
    /**
     * The only field on XStreamBigDecimalComPontoConverter2, so the rate may be written in a
     * different format from the amounts.
     */
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    private BigDecimal Aliquota;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorLiquidoNfse;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal DescontoIncondicionado;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal DescontoCondicionado;

    /**
     * Getters exist only for Aliquota, ValorIss and ValorIssRetido, so only these can be read back
     * after being set.
     */
    public BigDecimal getAliquota() {
        return Aliquota;
    }

    public void setAliquota(BigDecimal value) {
        this.Aliquota = value;
    }

    public void setBaseCalculo(BigDecimal value) {
        this.BaseCalculo = value;
    }

    public void setIssRetido(Object value) {
        this.IssRetido = TextoXml.texto(value);
    }

    public void setValorPis(BigDecimal value) {
        this.ValorPis = value;
    }

    public void setValorCofins(BigDecimal value) {
        this.ValorCofins = value;
    }

    public void setValorCsll(BigDecimal value) {
        this.ValorCsll = value;
    }

    public void setValorInss(BigDecimal value) {
        this.ValorInss = value;
    }

    public void setValorIr(BigDecimal value) {
        this.ValorIr = value;
    }

    public void setValorLiquidoNfse(BigDecimal value) {
        this.ValorLiquidoNfse = value;
    }

    public void setValorServicos(BigDecimal value) {
        this.ValorServicos = value;
    }

    public BigDecimal getValorIssRetido() {
        return ValorIssRetido;
    }

    public void setValorIssRetido(BigDecimal value) {
        this.ValorIssRetido = value;
    }

    public BigDecimal getValorIss() {
        return ValorIss;
    }

    public void setValorIss(BigDecimal value) {
        this.ValorIss = value;
    }

    public void setDescontoCondicionado(BigDecimal value) {
        this.DescontoCondicionado = value;
    }

    public void setDescontoIncondicionado(BigDecimal value) {
        this.DescontoIncondicionado = value;
    }
}

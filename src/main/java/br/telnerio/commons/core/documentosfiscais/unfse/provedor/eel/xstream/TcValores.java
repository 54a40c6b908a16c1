/*
 * Carries the monetary totals of a document as BigDecimal values, each written by XStream under an
 * element named after its field. Every value is formatted by a converter chosen per field, so
 * callers set plain numbers and never format text themselves; the setters only store what they
 * get. A field left null is not written at all, so an amount that must appear as zero has to be
 * set to zero explicitly.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream;

import java.math.BigDecimal;

import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamBigDecimalComPontoConverter;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamBigDecimalComPontoConverter2;
import com.thoughtworks.xstream.annotations.XStreamConverter;

public class TcValores {

    /**
     * Unlike every other amount in this class, this one goes through
     * XStreamBigDecimalComPontoConverter2; moving it to the other converter, or the others to this
     * one, changes the text the element carries.
     */
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    private BigDecimal OutrosDescontos;
    /**
     * The remaining amounts share XStreamBigDecimalComPontoConverter, so a format change made in
     * that converter reaches all of them, and the amounts of TcServico and TcInfRps, at once.
     */
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorPis;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorCofins;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorCsll;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorDeducoes;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorInss;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorIr;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorIss;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorIssRetido;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorLiquidoNfse;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorOutrasRetencoes;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorServicos;

    public void setOutrosDescontos(BigDecimal value) {
        this.OutrosDescontos = value;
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

    public void setValorIssRetido(BigDecimal value) {
        this.ValorIssRetido = value;
    }

    public void setValorLiquidoNfse(BigDecimal value) {
        this.ValorLiquidoNfse = value;
    }

    public void setValorOutrasRetencoes(BigDecimal value) {
        this.ValorOutrasRetencoes = value;
    }

    public void setValorServicos(BigDecimal value) {
        this.ValorServicos = value;
    }
}

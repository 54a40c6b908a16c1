/*
 * Holds a note's withheld-tax totals: PIS, COFINS and CSLL withholdings, the income-tax base and
 * amount, and the social-security base and amount. Fields are set only through setters and read
 * only by XStream when writing.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import java.math.BigDecimal;

public class RetTrib {

    /**
     * Every amount passes 2 to XStreamBigDecimalCasasConverter. Any amount left null is omitted
     * from the output instead of being written as zero.
     */
    @XStreamAlias("vRetPIS")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal retencaoPis;
    @XStreamAlias("vRetCOFINS")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal retencaoCofins;
    @XStreamAlias("vRetCSLL")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal retencaoCsll;
    /**
     * The base and the amount have separate setters with no link between them. Nothing here
     * computes vIRRF from vBCIRRF or vRetPrev from vBCRetPrev, so callers set both.
     */
    @XStreamAlias("vBCIRRF")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal baseIr;
    @XStreamAlias("vIRRF")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorIr;
    @XStreamAlias("vBCRetPrev")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal basePrevidenciaSocial;
    @XStreamAlias("vRetPrev")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorPrevidenciaSocial;

    public void setRetencaoCsll(BigDecimal value) {
        this.retencaoCsll = value;
    }

    public void setValorIr(BigDecimal value) {
        this.valorIr = value;
    }

    public void setValorPrevidenciaSocial(BigDecimal value) {
        this.valorPrevidenciaSocial = value;
    }

    public void setBasePrevidenciaSocial(BigDecimal value) {
        this.basePrevidenciaSocial = value;
    }

    public void setBaseIr(BigDecimal value) {
        this.baseIr = value;
    }

    public void setRetencaoPis(BigDecimal value) {
        this.retencaoPis = value;
    }

    public void setRetencaoCofins(BigDecimal value) {
        this.retencaoCofins = value;
    }
}

/*
 * Holds the PIS and COFINS group of the DPS: the CST code as plain text, then the base, the rates,
 * the values and the retention type. Every amount uses XStreamBigDecimalCasasConverter with
 * argument 2, and the retention type uses XStreamEnumConverter. The class has setters only, and
 * its elements follow declaration order.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoRetencaoPISCOFINS;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.math.BigDecimal;

public class TributacaoPisCofins {

    /**
     * CST is a String with no converter, so its text goes into the CST element unchanged.
     */
    @XStreamAlias("CST")
    private String cst;

    /**
     * The Java name vbcPisCofins differs from the element vBCPisCofins. The alias, not the field
     * name, decides the XML.
     */
    @XStreamAlias("vBCPisCofins")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal vbcPisCofins;

    @XStreamAlias("pAliqPis")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal pAliqPis;

    @XStreamAlias("pAliqCofins")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal pAliqCofins;

    @XStreamAlias("vPis")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal vPis;

    @XStreamAlias("vCofins")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal vCofins;

    /**
     * This field is declared last, so tpRetPisCofins closes the group after the values.
     */
    @XStreamAlias("tpRetPisCofins")
    @XStreamConverter(XStreamEnumConverter.class)
    private TipoRetencaoPISCOFINS tpRetPisCofins;

    public void setTpRetPisCofins(TipoRetencaoPISCOFINS value) {
        this.tpRetPisCofins = value;
    }

    public void setCst(String value) {
        this.cst = value;
    }

    public void setVbcPisCofins(BigDecimal value) {
        this.vbcPisCofins = value;
    }

    public void setpAliqPis(BigDecimal value) {
        this.pAliqPis = value;
    }

    public void setpAliqCofins(BigDecimal value) {
        this.pAliqCofins = value;
    }

    public void setvPis(BigDecimal value) {
        this.vPis = value;
    }

    public void setvCofins(BigDecimal value) {
        this.vCofins = value;
    }
}

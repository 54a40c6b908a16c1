/*
 * Holds a flat group of seven fields that XStream maps to tipos:-prefixed elements: a CST string,
 * five BigDecimal values and a tpRetPisCofins string.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.rtc;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.math.BigDecimal;

public class PisCofinsGiss {

    /**
     * This CST is a plain String, unlike the CSTIbsCbs enum used for CST in the IBSCBS groups, so
     * no converter limits which codes are read or written.
     */
    @XStreamAlias("tipos:CST")
    private String CST;

    @XStreamAlias("tipos:vBCPisCofins")
    private BigDecimal vBCPisCofins;

    @XStreamAlias("tipos:pAliqPis")
    private BigDecimal pAliqPis;

    @XStreamAlias("tipos:pAliqCofins")
    private BigDecimal pAliqCofins;

    /**
     * vPis and vCofins are stored as set and not computed from vBCPisCofins and the pAliq fields,
     * so keeping them consistent is the caller's job.
     */
    @XStreamAlias("tipos:vPis")
    private BigDecimal vPis;

    @XStreamAlias("tipos:vCofins")
    private BigDecimal vCofins;

    /**
     * Also a raw String, and this class does not check its allowed values.
     */
    @XStreamAlias("tipos:tpRetPisCofins")
    private String tpRetPisCofins;

    public String getCST() {
        return CST;
    }

    public void setCST(final String value) {
        this.CST = value;
    }

    public BigDecimal getvBCPisCofins() {
        return vBCPisCofins;
    }

    public void setvBCPisCofins(final BigDecimal value) {
        this.vBCPisCofins = value;
    }

    public BigDecimal getpAliqPis() {
        return pAliqPis;
    }

    public void setpAliqPis(final BigDecimal value) {
        this.pAliqPis = value;
    }

    public BigDecimal getpAliqCofins() {
        return pAliqCofins;
    }

    public void setpAliqCofins(final BigDecimal value) {
        this.pAliqCofins = value;
    }

    public BigDecimal getvPis() {
        return vPis;
    }

    public void setvPis(final BigDecimal value) {
        this.vPis = value;
    }

    public BigDecimal getvCofins() {
        return vCofins;
    }

    public void setvCofins(final BigDecimal value) {
        this.vCofins = value;
    }

    public String getTpRetPisCofins() {
        return tpRetPisCofins;
    }

    public void setTpRetPisCofins(final String value) {
        this.tpRetPisCofins = value;
    }

}

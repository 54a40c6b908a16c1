/*
 * Holds three BigDecimal values that XStream maps to the tipos:pTotTribFed, tipos:pTotTribEst and
 * tipos:pTotTribMun elements.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.rtc;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.math.BigDecimal;

public class PercentualTotalTributosGiss {

    /**
     * Each value is independent: the class neither sums them nor checks a range, and a null field
     * is left out of the written XML.
     */
    @XStreamAlias("tipos:pTotTribFed")
    private BigDecimal pTotTribFed;

    @XStreamAlias("tipos:pTotTribEst")
    private BigDecimal pTotTribEst;

    @XStreamAlias("tipos:pTotTribMun")
    private BigDecimal pTotTribMun;

    public BigDecimal getpTotTribFed() {
        return pTotTribFed;
    }

    public void setpTotTribFed(final BigDecimal value) {
        this.pTotTribFed = value;
    }

    public BigDecimal getpTotTribEst() {
        return pTotTribEst;
    }

    public void setpTotTribEst(final BigDecimal value) {
        this.pTotTribEst = value;
    }

    public BigDecimal getpTotTribMun() {
        return pTotTribMun;
    }

    public void setpTotTribMun(final BigDecimal value) {
        this.pTotTribMun = value;
    }

}

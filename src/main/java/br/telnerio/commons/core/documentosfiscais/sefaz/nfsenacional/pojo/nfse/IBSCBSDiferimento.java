/*
 * Holds the deferral percentages for the state, city and CBS parts. Each is written through
 * XStreamBigDecimalCasasConverter, which gets 2 in its constructor, as XStream does with an
 * annotation's ints.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.math.BigDecimal;

public class IBSCBSDiferimento {

    /**
     * XStream skips a null percentage entirely, so leaving one unset drops its element rather than
     * writing zero.
     */
    @XStreamAlias("pDifUF")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal pDifUF;

    @XStreamAlias("pDifMun")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal pDifMun;

    @XStreamAlias("pDifCBS")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal pDifCBS;

    public void setpDifUF(BigDecimal value) {
        this.pDifUF = value;
    }

    public void setpDifMun(BigDecimal value) {
        this.pDifMun = value;
    }

    public void setpDifCBS(BigDecimal value) {
        this.pDifCBS = value;
    }
}

/*
 * Holds three BigDecimal values that XStream maps to XML as the gDif group of IBSCBSGrupoGiss.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.rtc;

import java.math.BigDecimal;

public class IBSCBSDiferimentoGiss {

    /**
     * These fields have no alias annotations, so each element takes its field's name, such as
     * pDifUF, and an absent element leaves the field null.
     */
    private BigDecimal pDifUF;
    private BigDecimal pDifMun;
    private BigDecimal pDifCBS;

    public BigDecimal getpDifUF() {
        return pDifUF;
    }

    public void setpDifUF(final BigDecimal value) {
        this.pDifUF = value;
    }

    public BigDecimal getpDifMun() {
        return pDifMun;
    }

    public void setpDifMun(final BigDecimal value) {
        this.pDifMun = value;
    }

    public BigDecimal getpDifCBS() {
        return pDifCBS;
    }

    public void setpDifCBS(final BigDecimal value) {
        this.pDifCBS = value;
    }

}

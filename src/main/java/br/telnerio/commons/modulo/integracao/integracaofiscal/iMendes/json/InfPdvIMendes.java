/*
 * Point-of-sale tax data: the PIS and COFINS rates, the ICMS CST or CSOSN, and an ICMS rate. The
 * rates are BigDecimal, so decimal values stay exact, and all fields start null.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json;

import java.math.BigDecimal;

public class InfPdvIMendes {

    private BigDecimal aliqCofins;
    private String csosn;
    private String cstICMS;
    private BigDecimal aliqPis;
    /**
     * The lowercase-first name produces getpICMSPDV and setpICMSPDV. Changing it changes the bean
     * property name.
     */
    private BigDecimal pICMSPDV;

    public BigDecimal getAliqCofins() {
        return aliqCofins;
    }

    public void setAliqCofins(BigDecimal aliqCofins) {
        this.aliqCofins = aliqCofins;
    }

    public String getCsosn() {
        return csosn;
    }

    public void setCsosn(String csosn) {
        this.csosn = csosn;
    }

    public String getCstICMS() {
        return cstICMS;
    }

    public void setCstICMS(String cstICMS) {
        this.cstICMS = cstICMS;
    }

    public BigDecimal getAliqPis() {
        return aliqPis;
    }

    public void setAliqPis(BigDecimal aliqPis) {
        this.aliqPis = aliqPis;
    }

    public BigDecimal getpICMSPDV() {
        return pICMSPDV;
    }

    public void setpICMSPDV(BigDecimal pICMSPDV) {
        this.pICMSPDV = pICMSPDV;
    }
}

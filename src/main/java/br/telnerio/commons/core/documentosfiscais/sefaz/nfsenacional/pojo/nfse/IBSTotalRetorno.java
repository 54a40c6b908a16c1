/*
 * Receives the IBS totals of the returned note: the overall IBS total plus the state and city
 * total groups.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.math.BigDecimal;

public class IBSTotalRetorno {

    @XStreamAlias("vIBSTot")
    private BigDecimal vIBSTot;

    /**
     * The state and city totals are separate objects; nothing here checks them against vIBSTot,
     * and each is stored as parsed.
     */
    @XStreamAlias("gIBSUFTot")
    private IBSUFTotalRetorno gIBSUFTot;

    @XStreamAlias("gIBSMunTot")
    private IBSMunTotalRetorno gIBSMunTot;

    public BigDecimal getvIBSTot() {
        return vIBSTot;
    }

    public void setvIBSTot(BigDecimal value) {
        this.vIBSTot = value;
    }

    public IBSUFTotalRetorno getgIBSUFTot() {
        return gIBSUFTot;
    }

    public void setgIBSUFTot(IBSUFTotalRetorno value) {
        this.gIBSUFTot = value;
    }

    public IBSMunTotalRetorno getgIBSMunTot() {
        return gIBSMunTot;
    }

    public void setgIBSMunTot(IBSMunTotalRetorno value) {
        this.gIBSMunTot = value;
    }
}

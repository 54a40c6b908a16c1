/*
 * Receives the returned totals: the note total and the IBS and CBS total groups.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.math.BigDecimal;

public class IBSCBSTotalRetorno {

    @XStreamAlias("vTotNF")
    private BigDecimal vTotNF;

    @XStreamAlias("gIBS")
    private IBSTotalRetorno gIBS;

    /**
     * Either group is null when the returned XML omits it, so a reader must check before going
     * deeper.
     */
    @XStreamAlias("gCBS")
    private CBSTotalRetorno gCBS;

    public BigDecimal getvTotNF() {
        return vTotNF;
    }

    public IBSTotalRetorno getgIBS() {
        return gIBS;
    }

    public CBSTotalRetorno getgCBS() {
        return gCBS;
    }

    public void setvTotNF(BigDecimal value) {
        this.vTotNF = value;
    }

    public void setgIBS(IBSTotalRetorno value) {
        this.gIBS = value;
    }

    public void setgCBS(CBSTotalRetorno value) {
        this.gCBS = value;
    }
}

/*
 * Receives the returned IBS/CBS values: the calculation base and the state, city and federal rate
 * groups.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.math.BigDecimal;

public class IBSCBSValoresRetorno {

    /**
     * vBC is declared first, so it comes before uf, mun and fed when the object is written; each
     * group is null when its element is missing from the returned XML.
     */
    @XStreamAlias("vBC")
    private BigDecimal vBC;

    @XStreamAlias("uf")
    private IBSCBSUfRetorno uf;

    @XStreamAlias("mun")
    private IBSCBSMunRetorno mun;

    @XStreamAlias("fed")
    private IBSCBSFedRetorno fed;

    public IBSCBSUfRetorno getUf() {
        return uf;
    }

    public void setUf(IBSCBSUfRetorno value) {
        this.uf = value;
    }

    public IBSCBSMunRetorno getMun() {
        return mun;
    }

    public void setMun(IBSCBSMunRetorno value) {
        this.mun = value;
    }

    public IBSCBSFedRetorno getFed() {
        return fed;
    }

    public void setFed(IBSCBSFedRetorno value) {
        this.fed = value;
    }

    public BigDecimal getvBC() {
        return vBC;
    }

    public void setvBC(BigDecimal value) {
        this.vBC = value;
    }
}

/*
 * Receives the total municipal IBS of the returned NFS-e, left null when the element is absent.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.math.BigDecimal;

public class IBSMunTotalRetorno {

    @XStreamAlias("vIBSMun")
    private BigDecimal vIBSMun;

    public BigDecimal getvIBSMun() {
        return vIBSMun;
    }

    public void setvIBSMun(BigDecimal value) {
        this.vIBSMun = value;
    }
}

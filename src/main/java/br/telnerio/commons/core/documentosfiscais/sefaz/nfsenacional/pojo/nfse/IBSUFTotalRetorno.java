/*
 * Receives the total state IBS of the returned NFS-e, left null when vIBSUF is missing from the
 * XML.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.math.BigDecimal;

public class IBSUFTotalRetorno {

    @XStreamAlias("vIBSUF")
    private BigDecimal vIBSUF;

    public BigDecimal getvIBSUF() {
        return vIBSUF;
    }

    public void setvIBSUF(BigDecimal value) {
        this.vIBSUF = value;
    }
}

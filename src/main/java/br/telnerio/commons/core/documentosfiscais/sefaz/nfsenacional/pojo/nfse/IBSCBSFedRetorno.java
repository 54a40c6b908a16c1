/*
 * Receives the federal CBS rate and effective rate of a returned NFS-e, parsed by XStream's
 * default BigDecimal handling because no converter is set.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.math.BigDecimal;

public class IBSCBSFedRetorno {

    @XStreamAlias("pCBS")
    private BigDecimal pCBS;

    @XStreamAlias("pAliqEfetCBS")
    private BigDecimal pAliqEfetCBS;

    public BigDecimal getpCBS() {
        return pCBS;
    }

    public void setpCBS(BigDecimal value) {
        this.pCBS = value;
    }

    public BigDecimal getpAliqEfetCBS() {
        return pAliqEfetCBS;
    }

    public void setpAliqEfetCBS(BigDecimal value) {
        this.pAliqEfetCBS = value;
    }
}

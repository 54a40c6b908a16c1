/*
 * Receives the state IBS rate and effective rate of a returned NFS-e; XStream parses them with its
 * default BigDecimal handling and leaves absent ones null.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.math.BigDecimal;

public class IBSCBSUfRetorno {

    @XStreamAlias("pIBSUF")
    private BigDecimal pIBSUF;

    @XStreamAlias("pAliqEfetUF")
    private BigDecimal pAliqEfetUF;

    public BigDecimal getpIBSUF() {
        return pIBSUF;
    }

    public void setpIBSUF(BigDecimal value) {
        this.pIBSUF = value;
    }

    public BigDecimal getpAliqEfetUF() {
        return pAliqEfetUF;
    }

    public void setpAliqEfetUF(BigDecimal value) {
        this.pAliqEfetUF = value;
    }
}

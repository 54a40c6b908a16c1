/*
 * Receives the municipal IBS rate and effective rate of a returned NFS-e, parsed by XStream's
 * default BigDecimal handling; a getter returns null when its element is absent.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.math.BigDecimal;

public class IBSCBSMunRetorno {

    @XStreamAlias("pIBSMun")
    private BigDecimal pIBSMun;

    @XStreamAlias("pAliqEfetMun")
    private BigDecimal pAliqEfetMun;

    public BigDecimal getpIBSMun() {
        return pIBSMun;
    }

    public void setpIBSMun(BigDecimal value) {
        this.pIBSMun = value;
    }

    public BigDecimal getpAliqEfetMun() {
        return pAliqEfetMun;
    }

    public void setpAliqEfetMun(BigDecimal value) {
        this.pAliqEfetMun = value;
    }
}

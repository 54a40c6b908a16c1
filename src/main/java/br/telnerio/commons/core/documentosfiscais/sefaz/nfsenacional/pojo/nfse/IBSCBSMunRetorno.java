package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import java.math.BigDecimal;

public class IBSCBSMunRetorno {

    private BigDecimal pIBSMun;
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

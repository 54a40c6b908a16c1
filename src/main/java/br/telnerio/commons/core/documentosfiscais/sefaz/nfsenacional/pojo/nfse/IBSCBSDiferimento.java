package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import java.math.BigDecimal;

public class IBSCBSDiferimento {

    private BigDecimal pDifUF;
    private BigDecimal pDifMun;
    private BigDecimal pDifCBS;

    public void setpDifUF(BigDecimal value) {
        this.pDifUF = value;
    }

    public void setpDifMun(BigDecimal value) {
        this.pDifMun = value;
    }

    public void setpDifCBS(BigDecimal value) {
        this.pDifCBS = value;
    }
}

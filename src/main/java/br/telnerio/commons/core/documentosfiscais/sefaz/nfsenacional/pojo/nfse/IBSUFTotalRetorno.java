package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import java.math.BigDecimal;

public class IBSUFTotalRetorno {

    private BigDecimal vIBSUF;

    public BigDecimal getvIBSUF() {
        return vIBSUF;
    }

    public void setvIBSUF(BigDecimal value) {
        this.vIBSUF = value;
    }
}

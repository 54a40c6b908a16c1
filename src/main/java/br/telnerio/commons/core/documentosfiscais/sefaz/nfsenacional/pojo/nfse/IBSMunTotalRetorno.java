package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import java.math.BigDecimal;

public class IBSMunTotalRetorno {

    private BigDecimal vIBSMun;

    public BigDecimal getvIBSMun() {
        return vIBSMun;
    }

    public void setvIBSMun(BigDecimal value) {
        this.vIBSMun = value;
    }
}

package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import java.math.BigDecimal;

public class IBSTotalRetorno {

    private BigDecimal vIBSTot;
    private IBSUFTotalRetorno gIBSUFTot;
    private IBSMunTotalRetorno gIBSMunTot;

    public BigDecimal getvIBSTot() {
        return vIBSTot;
    }

    public void setvIBSTot(BigDecimal value) {
        this.vIBSTot = value;
    }

    public IBSUFTotalRetorno getgIBSUFTot() {
        return gIBSUFTot;
    }

    public void setgIBSUFTot(IBSUFTotalRetorno value) {
        this.gIBSUFTot = value;
    }

    public IBSMunTotalRetorno getgIBSMunTot() {
        return gIBSMunTot;
    }

    public void setgIBSMunTot(IBSMunTotalRetorno value) {
        this.gIBSMunTot = value;
    }
}

package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import java.math.BigDecimal;

public class CBSTotalRetorno {

    private BigDecimal vCBS;

    public BigDecimal getvCBS() {
        return vCBS;
    }

    public void setvCBS(BigDecimal value) {
        this.vCBS = value;
    }
}

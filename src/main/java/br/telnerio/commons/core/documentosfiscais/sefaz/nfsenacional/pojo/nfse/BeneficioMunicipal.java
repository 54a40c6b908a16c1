package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import java.math.BigDecimal;

public class BeneficioMunicipal {

    private BigDecimal pRedBCBM;
    private String nBM;

    public void setpRedBCBM(BigDecimal value) {
        this.pRedBCBM = value;
    }

    public void setnBM(String value) {
        this.nBM = value;
    }
}

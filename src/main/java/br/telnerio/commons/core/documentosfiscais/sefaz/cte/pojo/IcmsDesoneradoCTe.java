package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import java.math.BigDecimal;

public class IcmsDesoneradoCTe {

    private BigDecimal icmsDesonerado;
    private String codigoBeneficio;

    public void setIcmsDesonerado(BigDecimal value) {
        this.icmsDesonerado = value;
    }

    public void setCodigoBeneficio(String value) {
        this.codigoBeneficio = value;
    }
}

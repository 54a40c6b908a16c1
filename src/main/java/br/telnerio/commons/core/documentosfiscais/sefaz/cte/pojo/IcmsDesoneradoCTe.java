package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import java.math.BigDecimal;

/**
 * Grupo de ICMS desonerado (vICMSDeson/cBenef) comum as tributacoes de CT-e que admitem desoneracao (CST 20, 45, 60, 90 e
 * outra UF).
 */
public class IcmsDesoneradoCTe {

    private BigDecimal icmsDesonerado;
    private String codigoBeneficio;

    public BigDecimal getIcmsDesonerado() {
        return icmsDesonerado;
    }

    public String getCodigoBeneficio() {
        return codigoBeneficio;
    }

    public void setIcmsDesonerado(BigDecimal value) {
        this.icmsDesonerado = value;
    }

    public void setCodigoBeneficio(String value) {
        this.codigoBeneficio = value;
    }
}

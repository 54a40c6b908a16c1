/*
 * Declares abstract accessors with no fields, so code can read and write vICMSDeson and cBenef on
 * any subclass without knowing which tributacao it holds. XStream serializes nothing from this
 * parent.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import java.math.BigDecimal;

/**
 * Grupo de ICMS desonerado (vICMSDeson/cBenef) comum as tributacoes de CT-e que admitem desoneracao (CST 20, 45, 60, 90 e
 * outra UF). Cada tributacao guarda os dois valores nos proprios campos, depois dos seus, na ordem do leiaute.
 */
public abstract class IcmsDesoneradoCTe {

    public abstract BigDecimal getIcmsDesonerado();

    public abstract String getCodigoBeneficio();

    public abstract void setIcmsDesonerado(BigDecimal value);

    public abstract void setCodigoBeneficio(String value);
}

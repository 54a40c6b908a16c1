/*
 * Tax characteristics of a product in iMendes answers: PDV information, base reduction, internal
 * ICMS rate, benefit code, CST, CSOSN and FCP. The rates are BigDecimal, so a value such as 12.35
 * is held exactly.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json;

import java.math.BigDecimal;

public class CaracteristicaTributacaoIMendes {

    /**
     * Nested PDV block; it is null until set, so readers must check it before going deeper.
     */
    private InfPdvIMendes infPDV;
    private BigDecimal reducaoBcIcms;
    private BigDecimal aliqIcmsInterna;
    private String codBenef;
    /**
     * The accessors are getcST, getcSOSN and getfCP, so by JavaBeans rules the property names stay
     * cST, cSOSN and fCP, with the lowercase first letter.
     */
    private String cST;
    private String cSOSN;
    private BigDecimal fCP;

    public InfPdvIMendes getInfPDV() {
        return infPDV;
    }

    public void setInfPDV(InfPdvIMendes infPDV) {
        this.infPDV = infPDV;
    }

    public BigDecimal getReducaoBcIcms() {
        return reducaoBcIcms;
    }

    public void setReducaoBcIcms(BigDecimal reducaoBcIcms) {
        this.reducaoBcIcms = reducaoBcIcms;
    }

    public BigDecimal getAliqIcmsInterna() {
        return aliqIcmsInterna;
    }

    public void setAliqIcmsInterna(BigDecimal aliqIcmsInterna) {
        this.aliqIcmsInterna = aliqIcmsInterna;
    }

    public String getCodBenef() {
        return codBenef;
    }

    public void setCodBenef(String codBenef) {
        this.codBenef = codBenef;
    }

    public String getcST() {
        return cST;
    }

    public void setcST(String cST) {
        this.cST = cST;
    }

    public String getcSOSN() {
        return cSOSN;
    }

    public void setcSOSN(String cSOSN) {
        this.cSOSN = cSOSN;
    }

    public BigDecimal getfCP() {
        return fCP;
    }

    public void setfCP(BigDecimal fCP) {
        this.fCP = fCP;
    }
}

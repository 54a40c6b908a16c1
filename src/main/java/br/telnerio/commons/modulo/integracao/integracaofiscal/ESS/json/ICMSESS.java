/*
 * ICMS block of an exit tax group: situation codes, rates and the CEST and benefit codes of the
 * item. The cst and csosn fields sit side by side, and nothing here enforces that only one is
 * filled, so readers must check which one the answer carried.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json;

import java.math.BigDecimal;

public class ICMSESS {

    private String cst;
    /**
     * Percentages are BigDecimal, so a value such as 33.33 keeps its exact decimal digits, which a
     * double would not.
     */
    private BigDecimal percentual_de_reducao_de_base;
    private String csosn;
    private BigDecimal fcp;
    private BigDecimal aliquota_operacao;
    private String cest;
    /**
     * The underscores carry into the accessors (getCodigo_beneficio), so the bean property names
     * keep them too.
     */
    private String codigo_beneficio;

    public String getCst() {
        return cst;
    }

    public void setCst(String cst) {
        this.cst = cst;
    }

    public BigDecimal getPercentual_de_reducao_de_base() {
        return percentual_de_reducao_de_base;
    }

    public void setPercentual_de_reducao_de_base(BigDecimal percentual_de_reducao_de_base) {
        this.percentual_de_reducao_de_base = percentual_de_reducao_de_base;
    }

    public String getCsosn() {
        return csosn;
    }

    public void setCsosn(String csosn) {
        this.csosn = csosn;
    }

    public BigDecimal getFcp() {
        return fcp;
    }

    public void setFcp(BigDecimal fcp) {
        this.fcp = fcp;
    }

    public BigDecimal getAliquota_operacao() {
        return aliquota_operacao;
    }

    public void setAliquota_operacao(BigDecimal aliquota_operacao) {
        this.aliquota_operacao = aliquota_operacao;
    }

    public String getCest() {
        return cest;
    }

    public void setCest(String cest) {
        this.cest = cest;
    }

    public String getCodigo_beneficio() {
        return codigo_beneficio;
    }

    public void setCodigo_beneficio(String codigo_beneficio) {
        this.codigo_beneficio = codigo_beneficio;
    }
}

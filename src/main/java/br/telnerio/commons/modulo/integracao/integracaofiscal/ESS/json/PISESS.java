/*
 * PIS block used by both entry and exit tax groups: situation code, rate and revenue nature code.
 * BigDecimal holds a rate such as 0.65 exactly, which a double cannot.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json;

import java.math.BigDecimal;

public class PISESS {

    private String cst;
    private BigDecimal aliquota;
    private String natureza_da_receita;

    public String getCst() {
        return cst;
    }

    public void setCst(String cst) {
        this.cst = cst;
    }

    public BigDecimal getAliquota() {
        return aliquota;
    }

    public void setAliquota(BigDecimal aliquota) {
        this.aliquota = aliquota;
    }

    public String getNatureza_da_receita() {
        return natureza_da_receita;
    }

    public void setNatureza_da_receita(String natureza_da_receita) {
        this.natureza_da_receita = natureza_da_receita;
    }
}

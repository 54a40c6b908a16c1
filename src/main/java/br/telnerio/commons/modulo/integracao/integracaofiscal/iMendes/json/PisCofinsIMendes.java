/*
 * PIS and COFINS data of a group: the exit and entry CSTs, both rates and the exempt-revenue
 * nature code. It is held once per group, not per state.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json;

import java.math.BigDecimal;

public class PisCofinsIMendes {

    private String cstSai;
    private String cstEnt;
    /**
     * Both rates are BigDecimal and start null, so a missing rate must be told apart from a zero
     * one before any calculation.
     */
    private BigDecimal aliqCofins;
    private BigDecimal aliqPis;
    /**
     * A plain string whose content nothing here checks.
     */
    private String naturezaReceitaIsenta;

    public String getCstSai() {
        return cstSai;
    }

    public void setCstSai(String cstSai) {
        this.cstSai = cstSai;
    }

    public String getCstEnt() {
        return cstEnt;
    }

    public void setCstEnt(String cstEnt) {
        this.cstEnt = cstEnt;
    }

    public BigDecimal getAliqCofins() {
        return aliqCofins;
    }

    public void setAliqCofins(BigDecimal aliqCofins) {
        this.aliqCofins = aliqCofins;
    }

    public BigDecimal getAliqPis() {
        return aliqPis;
    }

    public void setAliqPis(BigDecimal aliqPis) {
        this.aliqPis = aliqPis;
    }

    public String getNaturezaReceitaIsenta() {
        return naturezaReceitaIsenta;
    }

    public void setNaturezaReceitaIsenta(String naturezaReceitaIsenta) {
        this.naturezaReceitaIsenta = naturezaReceitaIsenta;
    }
}

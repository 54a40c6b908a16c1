/*
 * Pair of PIS and COFINS amounts, set once in the constructor and exposed read-only; either may be
 * null.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;

public class PisCofinsAuxRelRankingVendas {

    private BigDecimal pis;
    private BigDecimal cofins;

    public PisCofinsAuxRelRankingVendas(BigDecimal pis, BigDecimal cofins) {
        this.pis = pis;
        this.cofins = cofins;
    }

    public BigDecimal getPis() {
        return pis;
    }

    public BigDecimal getCofins() {
        return cofins;
    }
}

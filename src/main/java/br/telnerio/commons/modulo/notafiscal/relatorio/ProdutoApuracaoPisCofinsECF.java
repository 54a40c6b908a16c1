/*
 * Accumulates a calculation base for one rate. The rate is set once, and amounts are added through
 * somaValorBaseCalculo.
 */
package br.telnerio.commons.modulo.notafiscal.relatorio;

import java.math.BigDecimal;

/**
 * Base de cálculo de PIS ou COFINS acumulada por alíquota na apuração dos cupons.
 */
class ProdutoApuracaoPisCofinsECF {

    private BigDecimal aliquota;
    private BigDecimal valorBaseCalculo = BigDecimal.ZERO;

    BigDecimal getAliquota() {
        return aliquota;
    }

    void setAliquota(BigDecimal aliquota) {
        this.aliquota = aliquota;
    }

    BigDecimal getValorBaseCalculo() {
        return valorBaseCalculo;
    }

    /**
     * Null amounts are skipped, so the base never becomes null and stays zero if nothing is added.
     */
    void somaValorBaseCalculo(BigDecimal valor) {
        if (valor != null) {
            valorBaseCalculo = valorBaseCalculo.add(valor);
        }
    }
}

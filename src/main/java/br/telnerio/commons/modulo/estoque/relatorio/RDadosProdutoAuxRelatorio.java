/*
 * Holds one product's day in the average-cost report. A SaldoAnterior created once and a mutable
 * list of grouped movements are handed out by reference, so callers fill them in place.
 */
package br.telnerio.commons.modulo.estoque.relatorio;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Movimentos de um produto num dia (relatorio de custo medio), com o saldo anterior e o saldo do ultimo movimento.
 */
public class RDadosProdutoAuxRelatorio {

    private final SaldoAnterior saldoAnterior = new SaldoAnterior();
    private final List<MovimentacaoEstoqueAgrupadaAuxRelatorio> movimentos = new ArrayList<>();

    public SaldoAnterior getSaldoAnterior() {
        return saldoAnterior;
    }

    public List<MovimentacaoEstoqueAgrupadaAuxRelatorio> getMovimentos() {
        return movimentos;
    }

    /** Saldo do produto antes do dia e o saldo depois do ultimo movimento lancado. */
    public static class SaldoAnterior {

        /**
         * Both balances start at zero, so a product with no earlier movement reads a zero opening
         * balance. The setters store whatever they are given, null included.
         */
        private BigDecimal saldo = BigDecimal.ZERO;
        private BigDecimal saldoUltimoRegisto = BigDecimal.ZERO;

        public BigDecimal getSaldo() {
            return saldo;
        }

        public void setSaldo(BigDecimal saldo) {
            this.saldo = saldo;
        }

        public BigDecimal getSaldoUltimoRegisto() {
            return saldoUltimoRegisto;
        }

        public void setSaldoUltimoRegisto(BigDecimal saldoUltimoRegisto) {
            this.saldoUltimoRegisto = saldoUltimoRegisto;
        }
    }
}

/*
 * Accumulates stock movement totals for one hierarchy group without per-product detail. Entry and
 * exit quantities and values grow through the soma methods, while the opening and closing balances
 * are set directly. All six totals start at zero, and each soma method ignores a null argument and
 * adds any other value: somaQuantidadeEntrada with 5 and then 3 leaves 8. Nothing here derives
 * saldoFinal from saldoInicial plus entries minus exits.
 */
package br.telnerio.commons.modulo.estoque.relatorio;

import java.math.BigDecimal;

public class MovimentacaoEstoqueAgrupadaSemProdutoAuxRelatorio {

    private BigDecimal quantidadeEntrada = BigDecimal.ZERO;
    private BigDecimal valorEntrada = BigDecimal.ZERO;
    private BigDecimal quantidadeSaida = BigDecimal.ZERO;
    private BigDecimal valorSaida = BigDecimal.ZERO;
    private BigDecimal saldoInicial = BigDecimal.ZERO;
    private BigDecimal saldoFinal = BigDecimal.ZERO;
    private String nomeHierarquia;

    public BigDecimal getQuantidadeEntrada() {
        return quantidadeEntrada;
    }

    public BigDecimal getValorEntrada() {
        return valorEntrada;
    }

    public BigDecimal getQuantidadeSaida() {
        return quantidadeSaida;
    }

    public BigDecimal getValorSaida() {
        return valorSaida;
    }

    public BigDecimal getSaldoInicial() {
        return saldoInicial;
    }

    public BigDecimal getSaldoFinal() {
        return saldoFinal;
    }

    public String getNomeHierarquia() {
        return nomeHierarquia;
    }

    public void setNomeHierarquia(String nomeHierarquia) {
        this.nomeHierarquia = nomeHierarquia;
    }

    public void setSaldoFinal(BigDecimal saldoFinal) {
        this.saldoFinal = saldoFinal;
    }

    /**
     * The opening and closing balances are replaced, not added to; null is accepted and overwrites
     * the zero start.
     */
    public void setSaldoInicial(BigDecimal saldoInicial) {
        this.saldoInicial = saldoInicial;
    }

    public void somaQuantidadeEntrada(BigDecimal valor) {
        if (valor != null) {
            // BigDecimal addition keeps the larger scale of the two operands, so 1.5 plus 2 gives
            // 3.5 with no rounding.
            quantidadeEntrada = (quantidadeEntrada == null ? BigDecimal.ZERO : quantidadeEntrada).add(valor);
        }
    }

    public void somaQuantidadeSaida(BigDecimal valor) {
        if (valor != null) {
            quantidadeSaida = (quantidadeSaida == null ? BigDecimal.ZERO : quantidadeSaida).add(valor);
        }
    }

    public void somaValorEntrada(BigDecimal valor) {
        if (valor != null) {
            valorEntrada = (valorEntrada == null ? BigDecimal.ZERO : valorEntrada).add(valor);
        }
    }

    public void somaValorSaida(BigDecimal valor) {
        if (valor != null) {
            valorSaida = (valorSaida == null ? BigDecimal.ZERO : valorSaida).add(valor);
        }
    }
}

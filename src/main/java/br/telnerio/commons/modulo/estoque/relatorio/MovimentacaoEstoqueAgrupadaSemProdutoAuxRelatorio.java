package br.telnerio.commons.modulo.estoque.relatorio;

import java.math.BigDecimal;

public class MovimentacaoEstoqueAgrupadaSemProdutoAuxRelatorio {

    private BigDecimal quantidadeEntrada;
    private BigDecimal valorEntrada;
    private BigDecimal quantidadeSaida;
    private BigDecimal valorSaida;
    private BigDecimal saldoInicial;
    private BigDecimal saldoFinal;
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
}

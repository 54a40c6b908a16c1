/*
 * One summary line, a description with its count and value, filled from a query row by
 * GeraFechamentoPdv.buscarResumo.
 */
package br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo;

import java.math.BigDecimal;

public class FechamentoResumoDetalhe {

    private String descricao;
    /**
     * Stored as an int because buscarResumo truncates a fractional quantity, so 2.7 arrives as 2.
     */
    private int qtdTotal;
    private BigDecimal valorTotal;

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public int getQtdTotal() {
        return qtdTotal;
    }

    public void setQtdTotal(int qtdTotal) {
        this.qtdTotal = qtdTotal;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(BigDecimal valorTotal) {
        this.valorTotal = valorTotal;
    }
}

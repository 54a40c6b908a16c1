package br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo;

import java.math.BigDecimal;
import java.util.List;

public class FechamentoResumo {

    private List<FechamentoResumoDetalhe> detalhes;
    private int qtdTotal;
    private BigDecimal valorTotal;

    public List<FechamentoResumoDetalhe> getDetalhes() {
        return detalhes;
    }

    public void setDetalhes(List<FechamentoResumoDetalhe> detalhes) {
        this.detalhes = detalhes;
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

    /**
     * Linhas do resumo para exibição em tabela.
     */
    public List<FechamentoResumoDetalhe> getLista() {
        return detalhes;
    }
}

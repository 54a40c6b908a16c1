/*
 * Holds one operation line of a PDV closing with its finalizer breakdown, a count and a total
 * value.
 */
package br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo;

import br.telnerio.commons.domain.pojo.FechamentoFinalizador;

import java.math.BigDecimal;
import java.util.List;

public class FechamentoOperacao {

    private String descricao;
    private List<FechamentoFinalizador> finalizadores;
    /**
     * qtdTotal and valorTotal are set independently of the finalizadores list. Nothing here sums
     * that list, so the caller must keep the three in agreement.
     */
    private int qtdTotal;
    private BigDecimal valorTotal;

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public List<FechamentoFinalizador> getFinalizadores() {
        return finalizadores;
    }

    public void setFinalizadores(List<FechamentoFinalizador> finalizadores) {
        this.finalizadores = finalizadores;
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

/*
 * Groups the per-description rows of one summary section with their quantity and value totals, and
 * flattens those rows into FechamentoFinalizador objects for table display.
 */
package br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo;

import br.telnerio.commons.domain.pojo.FechamentoFinalizador;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class FechamentoResumo {

    private List<FechamentoResumoDetalhe> detalhes;
    /**
     * The totals are set by whoever fills the object (buscarResumo sums them); nothing here
     * recomputes them from detalhes.
     */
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
     * Linhas do resumo para exibição em tabela (descrição, quantidade e valor de cada finalizador).
     */
    public List<FechamentoFinalizador> getLista() {
        List<FechamentoFinalizador> lista = new ArrayList<>();
        // When detalhes was never set, an empty list is returned rather than null.
        if (detalhes == null) {
            return lista;
        }
        for (FechamentoResumoDetalhe detalhe : detalhes) {
            FechamentoFinalizador linha = new FechamentoFinalizador();
            linha.setDescricaoRelatorio(detalhe.getDescricao());
            // The row holds quantities as BigDecimal, so the int count is converted, e.g. 3
            // becomes 3 with scale 0.
            linha.setQtdTotal(new BigDecimal(detalhe.getQtdTotal()));
            linha.setValorTotal(detalhe.getValorTotal());
            lista.add(linha);
        }
        return lista;
    }
}

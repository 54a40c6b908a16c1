/*
 * Groups the DRE operating expenses, one DREDespesaOperacional per account, and totals them.
 * carregarPeriodos passes the same periods to every expense, then builds the group's per-period
 * totals from all their details pooled together. listaPeriodoTotal is null until that method runs.
 */
package br.telnerio.commons.modulo.financeiro.relatorio.dre;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Despesas operacionais do DRE, uma por conta do plano de contas.
 */
public class DREDespesasOperacionais extends AbstractDRE {

    private List<DREDespesaOperacional> listaDespesas;
    private List<DREPeriodo> listaPeriodoTotal;

    public List<DREDespesaOperacional> getListaDespesas() {
        if (listaDespesas == null) {
            listaDespesas = new ArrayList<>();
        }
        return listaDespesas;
    }

    public void addDespesa(DREDespesaOperacional despesa) {
        getListaDespesas().add(despesa);
    }

    public DREDespesaOperacional getDespesaPorIdPlanoContas(Long idConta) {
        // Performs a linear search and returns the first expense with that id. It returns null
        // when none matches, including when idConta is null, because equals(null) is false.
        return getListaDespesas().stream().filter(d -> d.getIdConta() != null && d.getIdConta().equals(idConta)).findFirst().orElse(null);
    }

    public BigDecimal getTotal() {
        // For example, expenses worth 100 and 50 give 150, and an empty list gives zero.
        return getListaDespesas().stream().map(DREDespesaOperacional::getValor).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    public List<DREPeriodo> getListaPeriodoTotal() {
        return listaPeriodoTotal;
    }

    public void carregarPeriodos(List<DREPeriodo> listaPeriodo) {
        this.setListaPeriodo(listaPeriodo);
        List<DREDetalhe> valores = new ArrayList<>();
        // Each expense loads its own periods before its details join the pooled list, so every
        // detail of the group enters the total exactly once.
        getListaDespesas().forEach(despesa -> {
            despesa.carregarPeriodos(listaPeriodo);
            valores.addAll(despesa.getListaValores());
        });
        this.listaPeriodoTotal = super.carregaListaPeriodo(valores);
    }
}

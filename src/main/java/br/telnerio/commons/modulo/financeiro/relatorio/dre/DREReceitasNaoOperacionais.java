/*
 * Holds the non-operating revenue details of the DRE and their running total. After
 * carregarPeriodos, it also holds the same details spread over the report's period columns.
 */
package br.telnerio.commons.modulo.financeiro.relatorio.dre;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Receitas não operacionais do DRE.
 */
public class DREReceitasNaoOperacionais extends AbstractDRE {

    private List<DREDetalhe> listaReceitasNaoOperacionais;
    private List<DREPeriodo> listaPeriodoReceitasNaoOperacionais;

    public List<DREDetalhe> getListaReceitasNaoOperacionais() {
        // Created lazily so addReceita and getTotal work on a fresh instance; an empty list totals
        // zero.
        if (listaReceitasNaoOperacionais == null) {
            listaReceitasNaoOperacionais = new ArrayList<>();
        }
        return listaReceitasNaoOperacionais;
    }

    public void addReceita(DREDetalhe receita) {
        getListaReceitasNaoOperacionais().add(receita);
    }

    public BigDecimal getTotal() {
        return getListaReceitasNaoOperacionais().stream().map(DREDetalhe::getValor).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    public List<DREPeriodo> getListaPeriodoReceitasNaoOperacionais() {
        // Null until carregarPeriodos has run.
        return listaPeriodoReceitasNaoOperacionais;
    }

    public void carregarPeriodos(List<DREPeriodo> listaPeriodo) {
        this.setListaPeriodo(listaPeriodo);
        this.listaPeriodoReceitasNaoOperacionais = super.carregaListaPeriodo(getListaReceitasNaoOperacionais());
    }
}

/*
 * Holds stock and purchase figures for a date range together with its list of cost accounts, and
 * DRE2 reads these to compute cost of goods. Null stock amounts read as zero and every list is
 * created on first access, so each of these getters returns a non-null value. Purchase and cost
 * totals are recomputed from the lists on every call, not cached.
 */
package br.telnerio.commons.modulo.financeiro.relatorio.dre;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class DRECustosOperacionais {

    private LocalDate dataInicial;
    private LocalDate dataFinal;
    private BigDecimal valorEstoqueInicial;
    private List<DREDetalhe> listaEstoqueInicial;
    private List<DREDetalhe> listaCompras;
    private BigDecimal valorEstoqueFinal;
    private List<DRECustoOperacional> listaCustos;

    public LocalDate getDataInicial() {
        return dataInicial;
    }

    public void setDataInicial(LocalDate dataInicial) {
        this.dataInicial = dataInicial;
    }

    public LocalDate getDataFinal() {
        return dataFinal;
    }

    public void setDataFinal(LocalDate dataFinal) {
        this.dataFinal = dataFinal;
    }

    public BigDecimal getValorEstoqueInicial() {
        // Replacing null with zero lets DRE2 add and subtract stock amounts without null checks.
        if (valorEstoqueInicial == null) {
            valorEstoqueInicial = BigDecimal.ZERO;
        }
        return valorEstoqueInicial;
    }

    public void setValorEstoqueInicial(BigDecimal valorEstoqueInicial) {
        this.valorEstoqueInicial = valorEstoqueInicial;
    }

    public List<DREDetalhe> getListaEstoqueInicial() {
        if(listaEstoqueInicial == null) {
            listaEstoqueInicial = new ArrayList<>();
        }
        return listaEstoqueInicial;
    }

    public void setListaEstoqueInicial(List<DREDetalhe> listaEstoqueInicial) {
        this.listaEstoqueInicial = listaEstoqueInicial;
    }

    /**
     * Sums purchase details on each call; with no purchases the result is zero.
     */
    public BigDecimal getValorCompras() {
        return getListaCompras().stream().map(DREDetalhe::getValor).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    public List<DREDetalhe> getListaCompras() {
        if(listaCompras == null) {
            listaCompras = new ArrayList<>();
        }
        return listaCompras;
    }

    public void setListaCompras(List<DREDetalhe> listaCompras) {
        this.listaCompras = listaCompras;
    }

    public void addCompra(DREDetalhe compra) {
        getListaCompras().add(compra);
    }

    public BigDecimal getValorEstoqueFinal() {
        if (valorEstoqueFinal == null) {
            valorEstoqueFinal = BigDecimal.ZERO;
        }
        return valorEstoqueFinal;
    }

    public void setValorEstoqueFinal(BigDecimal valorEstoqueFinal) {
        this.valorEstoqueFinal = valorEstoqueFinal;
    }

    public List<DRECustoOperacional> getListaCustos() {
        if(listaCustos == null) {
            listaCustos = new ArrayList<>();
        }
        return listaCustos;
    }

    public void addCusto(DRECustoOperacional custo) {
        getListaCustos().add(custo);
    }

    /**
     * Returns the first account whose id equals the argument, or null when none does; every stored
     * account needs a non-null id, since equals is called on it.
     */
    public DRECustoOperacional getCustoPorIdPlanoContas(Long idConta) {
        return getListaCustos().stream().filter(c -> c.getIdConta().equals(idConta)).findFirst().orElse(null);
    }

    /**
     * Adds each account's getValor, which in turn sums that account's details, so an empty list
     * gives zero.
     */
    public BigDecimal getTotalCustosOperacionais() {
        return getListaCustos().stream().map(DRECustoOperacional::getValor).reduce(BigDecimal.ZERO, BigDecimal::add);
    }
}

/*
 * Collects gross operating revenue for the DRE in two detail lists, merchandise sales and service
 * provision. It also keeps quantity tallies per product and filial and per service, exposed
 * through their getters. Totals are summed from the lists on each call, while the per-period lists
 * are snapshots built by carregarPeriodos. The CMV value and its period list are set from outside
 * through their setters and are not derived here.
 */
package br.telnerio.commons.modulo.financeiro.relatorio.dre;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receita operacional bruta do DRE: venda de mercadorias e prestação de serviços, e o CMV das mercadorias.
 */
public class DREReceitaOperacionalBruta extends AbstractDRE {

    private final List<DREDetalhe> listaVendaMercadorias = new ArrayList<>();
    private final List<DREDetalhe> listaPrestacaoServico = new ArrayList<>();
    /**
     * Outer key is the filial id (a null id is accepted, as HashMap allows a null key) and inner
     * key the product code. Values are summed quantities with no split by period.
     */
    private final Map<Long, HashMap<String, BigDecimal>> mapQuantidadeProdutoPorFilial = new HashMap<>();
    /**
     * Maps service code to summed quantity, not separated by filial or period.
     */
    private final Map<String, BigDecimal> mapQuantidadeServico = new HashMap<>();
    /**
     * These period lists stay null until carregarPeriodos runs; listaPeriodoCMV changes only
     * through its setter.
     */
    private List<DREPeriodo> listaPeriodoVendaMercadoria;
    private List<DREPeriodo> listaPeriodoPrestacaoServico;
    private List<DREPeriodo> listaPeriodoTotal;
    private List<DREPeriodo> listaPeriodoCMV;
    private BigDecimal valorCMV = BigDecimal.ZERO;

    public List<DREDetalhe> getListaVendaMercadorias() {
        return listaVendaMercadorias;
    }

    public void addVendaMercadoriasDetalhe(DREDetalhe detalhe) {
        listaVendaMercadorias.add(detalhe);
    }

    public List<DREDetalhe> getListaPrestacaoServico() {
        return listaPrestacaoServico;
    }

    public void addPrestacaoServicoDetalhe(DREDetalhe detalhe) {
        listaPrestacaoServico.add(detalhe);
    }

    /**
     * Acumula a quantidade vendida do produto na filial (base do cálculo do CMV).
     */
    public void addQuantidadeProduto(String codigoProduto, BigDecimal quantidade, Long idFilial) {
        if (quantidade != null) {
            // Creates the filial's inner map on first use, then adds to any quantity already
            // there. Example: (A, 2, filial 1) then (A, 3, filial 1) leave filial 1 with A = 5. A
            // null quantity is ignored and does not create the inner map.
            mapQuantidadeProdutoPorFilial.computeIfAbsent(idFilial, k -> new HashMap<>()).merge(codigoProduto, quantidade, BigDecimal::add);
        }
    }

    public Map<Long, HashMap<String, BigDecimal>> getMapQuantidadeProdutoPorFilial() {
        // Returns the live map, so changes made by the caller alter this object's tallies.
        return mapQuantidadeProdutoPorFilial;
    }

    public void addQuantidadeServico(String codigoServico, BigDecimal quantidade) {
        if (quantidade != null) {
            mapQuantidadeServico.merge(codigoServico, quantidade, BigDecimal::add);
        }
    }

    public Map<String, BigDecimal> getMapQuantidadeServico() {
        return mapQuantidadeServico;
    }

    public BigDecimal getVendaMercadoriasTotal() {
        return listaVendaMercadorias.stream().map(DREDetalhe::getValor).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    public BigDecimal getPrestacaoServicoTotal() {
        return listaPrestacaoServico.stream().map(DREDetalhe::getValor).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    public BigDecimal getValorTotal() {
        // Revenue only: the CMV is held separately and is not subtracted here.
        return getVendaMercadoriasTotal().add(getPrestacaoServicoTotal());
    }

    public BigDecimal getValorCMV() {
        return valorCMV;
    }

    public void setValorCMV(BigDecimal valorCMV) {
        // Null is stored as zero so the CMV can always be used in arithmetic.
        this.valorCMV = valorCMV != null ? valorCMV : BigDecimal.ZERO;
    }

    public List<DREPeriodo> getListaPeriodoCMV() {
        return listaPeriodoCMV;
    }

    public void setListaPeriodoCMV(List<DREPeriodo> listaPeriodoCMV) {
        this.listaPeriodoCMV = listaPeriodoCMV;
    }

    public List<DREPeriodo> getListaPeriodoVendaMercadoria() {
        return listaPeriodoVendaMercadoria;
    }

    public List<DREPeriodo> getListaPeriodoPrestacaoServico() {
        return listaPeriodoPrestacaoServico;
    }

    public List<DREPeriodo> getListaPeriodoTotal() {
        return listaPeriodoTotal;
    }

    public void carregarPeriodos(List<DREPeriodo> listaPeriodo) {
        this.setListaPeriodo(listaPeriodo);
        this.listaPeriodoVendaMercadoria = super.carregaListaPeriodo(listaVendaMercadorias);
        this.listaPeriodoPrestacaoServico = super.carregaListaPeriodo(listaPrestacaoServico);
        // A fresh combined list produces the total columns while leaving both source lists
        // unchanged.
        List<DREDetalhe> todos = new ArrayList<>(listaVendaMercadorias);
        todos.addAll(listaPrestacaoServico);
        this.listaPeriodoTotal = super.carregaListaPeriodo(todos);
    }
}

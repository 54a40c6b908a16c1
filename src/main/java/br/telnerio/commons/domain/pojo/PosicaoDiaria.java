/*
 * Accumulates a daily position: purchase, sale, return and CMV totals, stock and DAV totals, and
 * purchase-order data. It also holds per-type maps of previous, incoming and current values for
 * entities and products, plus per-account and receivable/payable maps. The six entity and product
 * maps start empty and grow key by key through the somarQtd methods. The other maps start null and
 * are replaced whole by their setters. SetInformacoesEntidades and setInformacoesProdutos let one
 * instance take over another's entity or product maps.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoLancamentoContaCorrente;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;

import java.math.BigDecimal;
import java.util.HashMap;

public class PosicaoDiaria extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal movimentacoesCompras;
    private BigDecimal movimentacoesVendas;
    private BigDecimal movimentacoesDevolucoes;
    private BigDecimal analiseCmvPeriodo;
    @BDTransient
    private HashMap<String, BigDecimal> mapTotaisEstoque;
    @BDTransient
    private HashMap<String, BigDecimal> mapTotalTipoDav;
    private BigDecimal dadosPedCompras;
    /**
     * These six maps are created with the object, so the somarQtd methods can merge into them
     * without a null check.
     */
    private HashMap<TipoEntidade, BigDecimal> mapDadosEntidadesValorAnterior = new HashMap<>();
    private HashMap<TipoEntidade, BigDecimal> mapDadosEntidadesEntradas = new HashMap<>();
    private HashMap<TipoEntidade, BigDecimal> mapDadosEntidadesValorAtual = new HashMap<>();
    private HashMap<TipoRegistroProduto, BigDecimal> mapDadosProdutosValorAnterior = new HashMap<>();
    private HashMap<TipoRegistroProduto, BigDecimal> mapDadosProdutosEntradas = new HashMap<>();
    private HashMap<TipoRegistroProduto, BigDecimal> mapDadosProdutosValorAtual = new HashMap<>();
    /**
     * Keyed by ContaCorrente, so lookups depend on that class's equals and hashCode. Each entry
     * holds the running totals of one account.
     */
    @BDTransient
    private HashMap<ContaCorrente, PosicaoDiariaContaCorrenteLancamento> mapContas;
    @BDTransient
    private HashMap<String, BigDecimal> mapContasReceberPagar;
    @BDTransient
    private HashMap<TipoLancamentoContaCorrente, BigDecimal> mapContasRecebidasPagas;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getMovimentacoesCompras() {
        return movimentacoesCompras;
    }

    public void setMovimentacoesCompras(BigDecimal valor) {
        movimentacoesCompras = valor;
    }

    public BigDecimal getMovimentacoesVendas() {
        return movimentacoesVendas;
    }

    public void setMovimentacoesVendas(BigDecimal valor) {
        movimentacoesVendas = valor;
    }

    public BigDecimal getMovimentacoesDevolucoes() {
        return movimentacoesDevolucoes;
    }

    public void setMovimentacoesDevolucoes(BigDecimal valor) {
        movimentacoesDevolucoes = valor;
    }

    public BigDecimal getAnaliseCmvPeriodo() {
        return analiseCmvPeriodo;
    }

    public void setAnaliseCmvPeriodo(BigDecimal valor) {
        analiseCmvPeriodo = valor;
    }

    public HashMap<String, BigDecimal> getMapTotaisEstoque() {
        return mapTotaisEstoque;
    }

    public HashMap<String, BigDecimal> getMapTotalTipoDav() {
        return mapTotalTipoDav;
    }

    public void setMapTotalTipoDav(HashMap<String, BigDecimal> valor) {
        mapTotalTipoDav = valor;
    }

    public BigDecimal getDadosPedCompras() {
        return dadosPedCompras;
    }

    public void setDadosPedCompras(BigDecimal valor) {
        dadosPedCompras = valor;
    }

    public HashMap<TipoEntidade, BigDecimal> getMapDadosEntidadesValorAnterior() {
        return mapDadosEntidadesValorAnterior;
    }

    public HashMap<TipoEntidade, BigDecimal> getMapDadosEntidadesEntradas() {
        return mapDadosEntidadesEntradas;
    }

    public HashMap<TipoEntidade, BigDecimal> getMapDadosEntidadesValorAtual() {
        return mapDadosEntidadesValorAtual;
    }

    public HashMap<TipoRegistroProduto, BigDecimal> getMapDadosProdutosValorAnterior() {
        return mapDadosProdutosValorAnterior;
    }

    public HashMap<TipoRegistroProduto, BigDecimal> getMapDadosProdutosEntradas() {
        return mapDadosProdutosEntradas;
    }

    public HashMap<TipoRegistroProduto, BigDecimal> getMapDadosProdutosValorAtual() {
        return mapDadosProdutosValorAtual;
    }

    public HashMap<ContaCorrente, PosicaoDiariaContaCorrenteLancamento> getMapContas() {
        return mapContas;
    }

    public void setMapContas(HashMap<ContaCorrente, PosicaoDiariaContaCorrenteLancamento> valor) {
        mapContas = valor;
    }

    public HashMap<String, BigDecimal> getMapContasReceberPagar() {
        return mapContasReceberPagar;
    }

    public void setMapContasReceberPagar(HashMap<String, BigDecimal> valor) {
        mapContasReceberPagar = valor;
    }

    public HashMap<TipoLancamentoContaCorrente, BigDecimal> getMapContasRecebidasPagas() {
        return mapContasRecebidasPagas;
    }

    public void setMapContasRecebidasPagas(HashMap<TipoLancamentoContaCorrente, BigDecimal> valor) {
        mapContasRecebidasPagas = valor;
    }

    /**
     * Assigns the other instance's three entity maps by reference, not as copies. Afterwards both
     * objects share them, and a somarQtd call on either changes both. A null argument throws
     * NullPointerException.
     */
    public void setInformacoesEntidades(PosicaoDiaria valor) {
        mapDadosEntidadesValorAnterior = valor.mapDadosEntidadesValorAnterior;
        mapDadosEntidadesEntradas = valor.mapDadosEntidadesEntradas;
        mapDadosEntidadesValorAtual = valor.mapDadosEntidadesValorAtual;
    }

    /**
     * Shares the three product maps with the given instance in the same way as
     * setInformacoesEntidades, including the NullPointerException on a null argument.
     */
    public void setInformacoesProdutos(PosicaoDiaria valor) {
        mapDadosProdutosValorAnterior = valor.mapDadosProdutosValorAnterior;
        mapDadosProdutosEntradas = valor.mapDadosProdutosEntradas;
        mapDadosProdutosValorAtual = valor.mapDadosProdutosValorAtual;
    }

    /**
     * Adds valor to tipo's running total through HashMap.merge and returns the new total. A
     * missing key starts at valor, and a null valor counts as zero. For example, adding 10 then 5
     * for the same tipo returns 10 and then 15, and adding null afterwards returns 15 again. A
     * null tipo is kept under HashMap's null key.
     */
    public BigDecimal somarQtdDadosEntidadesEntradas(TipoEntidade tipo, BigDecimal valor) {
        return mapDadosEntidadesEntradas.merge(tipo, valor == null ? BigDecimal.ZERO : valor, BigDecimal::add);
    }

    public BigDecimal somarQtdDadosEntidadesValorAnterior(TipoEntidade tipo, BigDecimal valor) {
        return mapDadosEntidadesValorAnterior.merge(tipo, valor == null ? BigDecimal.ZERO : valor, BigDecimal::add);
    }

    /**
     * Merges like the other somarQtd methods but discards the new total, so read it back through
     * getMapDadosEntidadesValorAtual.
     */
    public void somarQtdDadosEntidadesValorAtual(TipoEntidade tipo, BigDecimal valor) {
        mapDadosEntidadesValorAtual.merge(tipo, valor == null ? BigDecimal.ZERO : valor, BigDecimal::add);
    }

    /**
     * Applies the same merge rule as the entity version to the product-entry map keyed by
     * TipoRegistroProduto.
     */
    public BigDecimal somarQtdDadosProdutosEntradas(TipoRegistroProduto tipo, BigDecimal valor) {
        return mapDadosProdutosEntradas.merge(tipo, valor == null ? BigDecimal.ZERO : valor, BigDecimal::add);
    }

    public BigDecimal somarQtdDadosProdutosValorAnterior(TipoRegistroProduto tipo, BigDecimal valor) {
        return mapDadosProdutosValorAnterior.merge(tipo, valor == null ? BigDecimal.ZERO : valor, BigDecimal::add);
    }

    /**
     * Merges like the other product methods but returns nothing.
     */
    public void somarQtdDadosProdutosValorAtual(TipoRegistroProduto tipo, BigDecimal valor) {
        mapDadosProdutosValorAtual.merge(tipo, valor == null ? BigDecimal.ZERO : valor, BigDecimal::add);
    }

    public void setMapTotaisEstoque(HashMap<String, BigDecimal> valor) {
        mapTotaisEstoque = valor;
    }
}

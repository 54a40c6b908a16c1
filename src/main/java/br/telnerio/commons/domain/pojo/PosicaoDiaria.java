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
    private BigDecimal mapTotaisEstoque;
    @BDTransient
    private HashMap<String, BigDecimal> mapTotalTipoDav;
    private BigDecimal dadosPedCompras;
    private BigDecimal mapDadosEntidadesValorAnterior;
    private String mapDadosEntidadesEntradas;
    private BigDecimal mapDadosEntidadesValorAtual;
    private BigDecimal mapDadosProdutosValorAnterior;
    private String mapDadosProdutosEntradas;
    private BigDecimal mapDadosProdutosValorAtual;
    @BDTransient
    private HashMap<ContaCorrente, PosicaoDiariaContaCorrenteLancamento> mapContas;
    @BDTransient
    private HashMap<String, BigDecimal> mapContasReceberPagar;
    @BDTransient
    private HashMap<TipoLancamentoContaCorrente, BigDecimal> mapContasRecebidasPagas;
    private PosicaoDiaria informacoesEntidades;
    private PosicaoDiaria informacoesProdutos;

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

    public BigDecimal getMapTotaisEstoque() {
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

    public BigDecimal getMapDadosEntidadesValorAnterior() {
        return mapDadosEntidadesValorAnterior;
    }

    public String getMapDadosEntidadesEntradas() {
        return mapDadosEntidadesEntradas;
    }

    public BigDecimal getMapDadosEntidadesValorAtual() {
        return mapDadosEntidadesValorAtual;
    }

    public BigDecimal getMapDadosProdutosValorAnterior() {
        return mapDadosProdutosValorAnterior;
    }

    public String getMapDadosProdutosEntradas() {
        return mapDadosProdutosEntradas;
    }

    public BigDecimal getMapDadosProdutosValorAtual() {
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

    public void setInformacoesEntidades(PosicaoDiaria valor) {
        informacoesEntidades = valor;
    }

    public void setInformacoesProdutos(PosicaoDiaria valor) {
        informacoesProdutos = valor;
    }

    public BigDecimal somarQtdDadosEntidadesEntradas(TipoEntidade valor1, BigDecimal valor2) {
        throw new UnsupportedOperationException(); // TODO p10
    }

    public BigDecimal somarQtdDadosEntidadesValorAnterior(TipoEntidade valor1, BigDecimal valor2) {
        throw new UnsupportedOperationException(); // TODO p10
    }

    public void somarQtdDadosEntidadesValorAtual(TipoEntidade valor1, BigDecimal valor2) {
        throw new UnsupportedOperationException(); // TODO p10
    }

    public BigDecimal somarQtdDadosProdutosEntradas(TipoRegistroProduto valor1, BigDecimal valor2) {
        throw new UnsupportedOperationException(); // TODO p10
    }

    public BigDecimal somarQtdDadosProdutosValorAnterior(TipoRegistroProduto valor1, BigDecimal valor2) {
        throw new UnsupportedOperationException(); // TODO p10
    }

    public void somarQtdDadosProdutosValorAtual(TipoRegistroProduto valor1, BigDecimal valor2) {
        throw new UnsupportedOperationException(); // TODO p10
    }
}

/*
 * Holds a sales ranking: its filter, the product rows, a grouped list and the grouping groups.
 * Totals are never stored; each getter sums one product figure over the current rows through
 * somar, so they reflect every addProduto.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class RankingVendas {

    private List<HierarquiaGrupoProduto> grupoProdutosAgrupadores;
    /**
     * Created once and final, so callers change the filter through getFiltro instead of replacing
     * it.
     */
    private final RankingVendasFiltro filtro = new RankingVendasFiltro();
    private final List<RankingVendasProduto> produtos = new ArrayList<>();
    /**
     * Final and filled by callers through the returned list; the totals here read only produtos,
     * never this list.
     */
    private final List<RankingVendasProdutoAgrupado> listaAgrupadaPorGrupo = new ArrayList<>();

    public List<HierarquiaGrupoProduto> getGrupoProdutosAgrupadores() {
        return grupoProdutosAgrupadores;
    }

    public void setGrupoProdutosAgrupadores(List<HierarquiaGrupoProduto> grupoProdutosAgrupadores) {
        this.grupoProdutosAgrupadores = grupoProdutosAgrupadores;
    }

    public RankingVendasFiltro getFiltro() {
        return filtro;
    }

    public List<RankingVendasProduto> getProdutos() {
        return produtos;
    }

    public void addProduto(RankingVendasProduto produto) {
        produtos.add(produto);
    }

    public List<RankingVendasProdutoAgrupado> getListaAgrupadaPorGrupo() {
        return listaAgrupadaPorGrupo;
    }

    public BigDecimal getValorTotal() {
        return somar(RankingVendasProduto::getValorTotal);
    }

    public BigDecimal getCmv() {
        return somar(RankingVendasProduto::getCmv);
    }

    public BigDecimal getValorTotalComDesconto() {
        return somar(RankingVendasProduto::getValorTotalComDesconto);
    }

    public BigDecimal getValorComissao() {
        return somar(RankingVendasProduto::getComissao);
    }

    public BigDecimal getCustoAquisicaoTotal() {
        return somar(RankingVendasProduto::getCustoAquisicaoTotal);
    }

    private BigDecimal somar(Function<RankingVendasProduto, BigDecimal> valor) {
        // Null values are skipped and an empty list yields zero; 10, null and 5 sum to 15.
        return produtos.stream().map(valor).filter(v -> v != null).reduce(BigDecimal.ZERO, BigDecimal::add);
    }
}

package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import java.math.BigDecimal;
import java.util.List;

public class RankingVendas {

    private List<HierarquiaGrupoProduto> grupoProdutosAgrupadores;
    private RankingVendasFiltro filtro;
    private List<Object> produtos;
    private List<Object> listaAgrupadaPorGrupo;
    private BigDecimal valorTotal;
    private String cmv;
    private BigDecimal valorTotalComDesconto;
    private BigDecimal valorComissao;
    private BigDecimal custoAquisicaoTotal;

    public List<HierarquiaGrupoProduto> getGrupoProdutosAgrupadores() {
        return grupoProdutosAgrupadores;
    }

    public void setGrupoProdutosAgrupadores(List<HierarquiaGrupoProduto> grupoProdutosAgrupadores) {
        this.grupoProdutosAgrupadores = grupoProdutosAgrupadores;
    }

    public RankingVendasFiltro getFiltro() {
        return filtro;
    }

    public List<Object> getProdutos() {
        return produtos;
    }

    public List<Object> getListaAgrupadaPorGrupo() {
        return listaAgrupadaPorGrupo;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public String getCmv() {
        return cmv;
    }

    public BigDecimal getValorTotalComDesconto() {
        return valorTotalComDesconto;
    }

    public BigDecimal getValorComissao() {
        return valorComissao;
    }

    public BigDecimal getCustoAquisicaoTotal() {
        return custoAquisicaoTotal;
    }
}

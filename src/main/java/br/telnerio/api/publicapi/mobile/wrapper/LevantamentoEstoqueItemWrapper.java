/*
 * One counted item from a mobile stock count, with optional per-variation and per-batch breakdowns
 * of the quantity.
 */
package br.telnerio.api.publicapi.mobile.wrapper;

import br.telnerio.commons.domain.pojo.AjusteEstoqueItemLote;
import br.telnerio.commons.domain.pojo.VariacaoDistribuida;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Item de uma contagem de estoque do aplicativo móvel: o código do produto (código, EAN ou código de barras), a
 * quantidade contada e, quando o produto tem, a quantidade por variação e por lote.
 */
public class LevantamentoEstoqueItemWrapper {

    private String codigoProduto;
    /**
     * Nullable BigDecimal; nothing here requires it or checks that it matches the variation or
     * batch totals.
     */
    private BigDecimal quantidade;
    /**
     * Both lists start empty, but their setters store the given list itself, so setting null here
     * makes the getter return null.
     */
    private List<VariacaoDistribuida> variacoes = new ArrayList<>();
    private List<AjusteEstoqueItemLote> lotes = new ArrayList<>();

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public List<VariacaoDistribuida> getVariacoes() {
        return variacoes;
    }

    public void setVariacoes(List<VariacaoDistribuida> variacoes) {
        this.variacoes = variacoes;
    }

    public List<AjusteEstoqueItemLote> getLotes() {
        return lotes;
    }

    public void setLotes(List<AjusteEstoqueItemLote> lotes) {
        this.lotes = lotes;
    }
}

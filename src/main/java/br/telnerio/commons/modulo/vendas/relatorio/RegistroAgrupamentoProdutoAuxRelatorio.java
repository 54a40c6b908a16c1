/*
 * Groups products under one code and description for the per-period product sales report, keyed by
 * a string identifier in the order they were first added.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Agrupamento (grupo, fabricante...) do relatorio de vendas de produtos por periodo, com os produtos vendidos nele.
 */
public class RegistroAgrupamentoProdutoAuxRelatorio {

    private String codigo;
    private String descricao;
    /**
     * A LinkedHashMap keeps insertion order, so products come out in the order they were first
     * added.
     */
    private final Map<String, RegistroProdutoAuxRelatorio> produtos = new LinkedHashMap<>();

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public Map<String, RegistroProdutoAuxRelatorio> getProdutos() {
        return produtos;
    }

    /**
     * Returns null when no product is stored under the identifier.
     */
    public RegistroProdutoAuxRelatorio getProduto(String identificador) {
        return produtos.get(identificador);
    }

    /**
     * A second add with the same identifier replaces the earlier product but keeps its original
     * position in the order.
     */
    public void addProduto(String identificador, RegistroProdutoAuxRelatorio produto) {
        produtos.put(identificador, produto);
    }
}

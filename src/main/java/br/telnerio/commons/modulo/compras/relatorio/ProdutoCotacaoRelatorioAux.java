/*
 * Holds one product of a quotation report: code, description, unit, quoted quantity and decimal
 * places. Its supplier offers are kept both in an insertion-ordered list and in a map keyed by the
 * supplier code turned into a string. A builder looks up a supplier with
 * getProdutoFornecedorCotacao before adding it with addProdutoFornecedorCotacao.
 */
package br.telnerio.commons.modulo.compras.relatorio;

import java.util.Map;
import java.util.LinkedHashMap;
import java.util.ArrayList;
import java.math.BigDecimal;
import java.util.List;

public class ProdutoCotacaoRelatorioAux {

    /**
     * Decimal places for prices and for quantities are primitive ints, so they are 0 until set.
     */
    private int casasDecimaisPreco;
    private int casasDecimaisUnidade;
    private BigDecimal quantidadeCotacao;
    private String codigoProduto;
    private String descricaoProduto;
    private String unidadeMedida;
    /**
     * Null until the first addProdutoFornecedorCotacao, since there is no setter and no initial
     * list.
     */
    private List<ProdutoFornecedorCotacaoRelatorioAux> listaProdutoFornecedorCotacao;

    public int getCasasDecimaisPreco() {
        return casasDecimaisPreco;
    }

    public void setCasasDecimaisPreco(int casasDecimaisPreco) {
        this.casasDecimaisPreco = casasDecimaisPreco;
    }

    public int getCasasDecimaisUnidade() {
        return casasDecimaisUnidade;
    }

    public void setCasasDecimaisUnidade(int casasDecimaisUnidade) {
        this.casasDecimaisUnidade = casasDecimaisUnidade;
    }

    public BigDecimal getQuantidadeCotacao() {
        return quantidadeCotacao;
    }

    public void setQuantidadeCotacao(BigDecimal quantidadeCotacao) {
        this.quantidadeCotacao = quantidadeCotacao;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    public String getDescricaoProduto() {
        return descricaoProduto;
    }

    public void setDescricaoProduto(String descricaoProduto) {
        this.descricaoProduto = descricaoProduto;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    public List<ProdutoFornecedorCotacaoRelatorioAux> getListaProdutoFornecedorCotacao() {
        return listaProdutoFornecedorCotacao;
    }

    /**
     * Keys come from String.valueOf, so numeric and text forms of the same supplier code match,
     * and a null code is stored as "null".
     */
    private final Map<String, ProdutoFornecedorCotacaoRelatorioAux> fornecedoresPorCodigo = new LinkedHashMap<>();

    /** Cotação do fornecedor para o produto pelo código do fornecedor (nula quando ainda não incluída). */
    public ProdutoFornecedorCotacaoRelatorioAux getProdutoFornecedorCotacao(Object codigoFornecedor) {
        return fornecedoresPorCodigo.get(String.valueOf(codigoFornecedor));
    }

    /** Inclui a cotação do fornecedor para o produto. */
    public void addProdutoFornecedorCotacao(Object codigoFornecedor, ProdutoFornecedorCotacaoRelatorioAux fornecedor) {
        // put replaces an earlier offer under the same key, while the list keeps every offer that
        // was added.
        fornecedoresPorCodigo.put(String.valueOf(codigoFornecedor), fornecedor);
        if (listaProdutoFornecedorCotacao == null) {
            listaProdutoFornecedorCotacao = new ArrayList<>();
        }
        listaProdutoFornecedorCotacao.add(fornecedor);
    }
}

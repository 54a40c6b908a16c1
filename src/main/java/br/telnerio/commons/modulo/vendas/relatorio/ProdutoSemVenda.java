/*
 * Describes a product, per branch and variation, for a report of products without sales: stock,
 * last purchase date, unit cost, and decimal places for quantity and cost. Everything is set
 * through setters except the total cost, which is derived from cost and stock each time it is
 * read.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;
import java.time.LocalDate;

public class ProdutoSemVenda {

    private String codigoProduto;
    private String eanProduto;
    private String nomeProduto;
    private String filial;
    private LocalDate dataUltimaCompra;
    private String variacao;
    private BigDecimal quantidadeEstoque;
    /**
     * Decimal places for showing the stock quantity; nothing in this class applies them to
     * quantidadeEstoque.
     */
    private int casasDecimaisUnidade;
    private BigDecimal custo;
    /**
     * Decimal places for the cost; getCustoTotal does not round to them.
     */
    private int casasDecimaisCusto;
    /**
     * Cache of the last getCustoTotal result; it has no setter and stays null until the getter is
     * first called.
     */
    private BigDecimal custoTotal;

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    public String getEanProduto() {
        return eanProduto;
    }

    public void setEanProduto(String eanProduto) {
        this.eanProduto = eanProduto;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setNomeProduto(String nomeProduto) {
        this.nomeProduto = nomeProduto;
    }

    public String getFilial() {
        return filial;
    }

    public void setFilial(String filial) {
        this.filial = filial;
    }

    public LocalDate getDataUltimaCompra() {
        return dataUltimaCompra;
    }

    public void setDataUltimaCompra(LocalDate dataUltimaCompra) {
        this.dataUltimaCompra = dataUltimaCompra;
    }

    public String getVariacao() {
        return variacao;
    }

    public void setVariacao(String variacao) {
        this.variacao = variacao;
    }

    public BigDecimal getQuantidadeEstoque() {
        return quantidadeEstoque;
    }

    public void setQuantidadeEstoque(BigDecimal quantidadeEstoque) {
        this.quantidadeEstoque = quantidadeEstoque;
    }

    public int getCasasDecimaisUnidade() {
        return casasDecimaisUnidade;
    }

    public void setCasasDecimaisUnidade(int casasDecimaisUnidade) {
        this.casasDecimaisUnidade = casasDecimaisUnidade;
    }

    public BigDecimal getCusto() {
        return custo;
    }

    public void setCusto(BigDecimal custo) {
        this.custo = custo;
    }

    public int getCasasDecimaisCusto() {
        return casasDecimaisCusto;
    }

    public void setCasasDecimaisCusto(int casasDecimaisCusto) {
        this.casasDecimaisCusto = casasDecimaisCusto;
    }

    /** Custo do estoque parado: custo unitario x quantidade em estoque. */
    public BigDecimal getCustoTotal() {
        // Recomputed on every call, so later changes to stock or cost are reflected. A missing
        // cost or stock gives zero, and the result's scale is the sum of both scales, e.g. 2.50 x
        // 4.000 = 10.00000.
        custoTotal = custo == null || quantidadeEstoque == null ? BigDecimal.ZERO : custo.multiply(quantidadeEstoque);
        return custoTotal;
    }
}

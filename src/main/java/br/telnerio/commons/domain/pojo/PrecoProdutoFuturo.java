/*
 * Holds one computed product price for a branch (idFilial and codigoFilial) together with the
 * cost, profit, markup/markdown percentage and bounds it came from. The twelve-argument
 * constructor fills every pricing field at once, and those fields have no setters, so after
 * construction only id and the linked PrecoProduto can change. The no-argument constructor leaves
 * every reference field null and casasDecimaisPreco at 0. Nothing here checks that the minimum
 * percentage stays at or below the maximum.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class PrecoProdutoFuturo extends AbstractPojo {

    /**
     * Fixed serialization version. Adding or removing fields does not change it, so an
     * incompatible change to the field layout has to be reflected by editing this number by hand.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idFilial;
    private BigDecimal custoMercadoriaVendida;
    private BigDecimal preco;
    /**
     * Filled only through setPrecoProduto. Neither constructor sets it, so it stays null until a
     * caller links the price record.
     */
    private PrecoProduto precoProduto;
    private Long idCusto;
    private String codigoFilial;
    private BigDecimal percentualMargemMarkupMarkdown;
    private BigDecimal percentualMargemMarkupMarkdownMinimo;
    private BigDecimal percentualMargemMarkupMarkdownMaximo;
    private Long idProduto;
    private BigDecimal lucroMargem;
    private BigDecimal percentualLucroMargem;
    private int casasDecimaisPreco;

    public PrecoProdutoFuturo() {
    }

    /**
     * Parameter order differs from field order: ids and decimals come first, then
     * percentualLucroMargem, lucroMargem, custoMercadoriaVendida, preco and the three
     * markup/markdown percentages. Seven BigDecimal parameters sit side by side, so swapped
     * arguments still compile; check each call site by position.
     */
    public PrecoProdutoFuturo(Long idFilial, String codigoFilial, Long idProduto, int casasDecimaisPreco, Long idCusto,
            BigDecimal percentualLucroMargem, BigDecimal lucroMargem, BigDecimal custoMercadoriaVendida, BigDecimal preco,
            BigDecimal percentualMargemMarkupMarkdown, BigDecimal percentualMargemMarkupMarkdownMinimo,
            BigDecimal percentualMargemMarkupMarkdownMaximo) {
        this.idFilial = idFilial;
        this.codigoFilial = codigoFilial;
        this.idProduto = idProduto;
        this.casasDecimaisPreco = casasDecimaisPreco;
        this.idCusto = idCusto;
        this.percentualLucroMargem = percentualLucroMargem;
        this.lucroMargem = lucroMargem;
        this.custoMercadoriaVendida = custoMercadoriaVendida;
        this.preco = preco;
        this.percentualMargemMarkupMarkdown = percentualMargemMarkupMarkdown;
        this.percentualMargemMarkupMarkdownMinimo = percentualMargemMarkupMarkdownMinimo;
        this.percentualMargemMarkupMarkdownMaximo = percentualMargemMarkupMarkdownMaximo;
    }

    /**
     * id is not set by either constructor, so it stays null until setId is called.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public BigDecimal getCustoMercadoriaVendida() {
        return custoMercadoriaVendida;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    public PrecoProduto getPrecoProduto() {
        return precoProduto;
    }

    public void setPrecoProduto(PrecoProduto valor) {
        precoProduto = valor;
    }

    public Long getIdCusto() {
        return idCusto;
    }

    public String getCodigoFilial() {
        return codigoFilial;
    }

    public BigDecimal getPercentualMargemMarkupMarkdown() {
        return percentualMargemMarkupMarkdown;
    }

    public BigDecimal getPercentualMargemMarkupMarkdownMinimo() {
        return percentualMargemMarkupMarkdownMinimo;
    }

    public BigDecimal getPercentualMargemMarkupMarkdownMaximo() {
        return percentualMargemMarkupMarkdownMaximo;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public BigDecimal getLucroMargem() {
        return lucroMargem;
    }

    public BigDecimal getPercentualLucroMargem() {
        return percentualLucroMargem;
    }
}

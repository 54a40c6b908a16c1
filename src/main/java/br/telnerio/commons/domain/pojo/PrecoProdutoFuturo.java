package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class PrecoProdutoFuturo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idFilial;
    private BigDecimal custoMercadoriaVendida;
    private BigDecimal preco;
    private PrecoProduto precoProduto;
    private Long idCusto;
    private String codigoFilial;
    private BigDecimal percentualMargemMarkupMarkdown;
    private BigDecimal percentualMargemMarkupMarkdownMinimo;
    private BigDecimal percentualMargemMarkupMarkdownMaximo;
    private Long idProduto;
    private BigDecimal lucroMargem;
    private BigDecimal percentualLucroMargem;

    public PrecoProdutoFuturo() {
    }

    public PrecoProdutoFuturo(Long valor1, String valor2, Long valor3, int valor4, Long valor5, BigDecimal valor6, BigDecimal valor7, BigDecimal valor8, BigDecimal valor9, BigDecimal valor10, BigDecimal valor11, BigDecimal valor12) {
        this.idFilial = valor1;
        this.codigoFilial = valor2;
        this.idCusto = valor3;
        // TODO p10 ctor valor4
        this.idProduto = valor5;
        this.custoMercadoriaVendida = valor6;
        this.preco = valor7;
        this.percentualMargemMarkupMarkdown = valor8;
        this.percentualMargemMarkupMarkdownMinimo = valor9;
        this.percentualMargemMarkupMarkdownMaximo = valor10;
        this.lucroMargem = valor11;
        this.percentualLucroMargem = valor12;
    }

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

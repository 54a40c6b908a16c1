/*
 * Holds one component line of a kit: product ids, code, description, price, quantity, unit,
 * discount, total, decimal places, variation and unit-of-measure id. Every value is stored as
 * given, and the only logic is the code setter overload that accepts a Produto.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class Kit extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idproduto;
    /**
     * Text code, set either directly or from a Produto through the overload below.
     */
    private String codigoProduto;
    private String descricaoProduto;
    private BigDecimal precoProduto;
    private BigDecimal quantidade;
    private String unidadeProduto;
    private BigDecimal descontoProduto;
    /**
     * Stored independently; nothing here computes it from price, quantity and discount, so callers
     * must keep the three consistent.
     */
    private BigDecimal totalProduto;
    private Long idprodutokit;
    private int casasDecimaisUN;
    private int variacao;
    private Long idUnidadeMedida;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdproduto() {
        return idproduto;
    }

    public void setIdproduto(Long valor) {
        idproduto = valor;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public void setCodigoProduto(Produto valor) {
        // String.valueOf on a null Produto would give the text "null", so null is checked first;
        // otherwise the code becomes the Produto's toString result.
        codigoProduto = valor == null ? null : String.valueOf(valor);
    }

    public String getDescricaoProduto() {
        return descricaoProduto;
    }

    public void setDescricaoProduto(String valor) {
        descricaoProduto = valor;
    }

    public BigDecimal getPrecoProduto() {
        return precoProduto;
    }

    public void setPrecoProduto(BigDecimal valor) {
        precoProduto = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public String getUnidadeProduto() {
        return unidadeProduto;
    }

    public void setUnidadeProduto(String valor) {
        unidadeProduto = valor;
    }

    public BigDecimal getDescontoProduto() {
        return descontoProduto;
    }

    public void setDescontoProduto(BigDecimal valor) {
        descontoProduto = valor;
    }

    public BigDecimal getTotalProduto() {
        return totalProduto;
    }

    public void setTotalProduto(BigDecimal valor) {
        totalProduto = valor;
    }

    public Long getIdprodutokit() {
        return idprodutokit;
    }

    public void setIdprodutokit(Long valor) {
        idprodutokit = valor;
    }

    public int getCasasDecimaisUN() {
        return casasDecimaisUN;
    }

    public int getVariacao() {
        return variacao;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    public void setIdUnidadeMedida(Long valor) {
        idUnidadeMedida = valor;
    }
}

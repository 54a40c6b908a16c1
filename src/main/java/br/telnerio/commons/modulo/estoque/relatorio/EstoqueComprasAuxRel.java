/*
 * Mutable row of the stock-for-purchases report: a product's text identifiers, its prices and
 * costs, and its quantities for purchases, billing, returns and stock. It has no logic: every
 * setter stores its argument as given and every getter returns the stored reference. Rows are
 * collected in the list of a ComprasAgrupamentoAuxRel.
 */
package br.telnerio.commons.modulo.estoque.relatorio;

import java.math.BigDecimal;

/**
 * No constructor is declared, so an instance starts with every field null and is filled through
 * setters; nothing enforces that any field gets set.
 */
public class EstoqueComprasAuxRel {

    private String referencia;
    private String codigo;
    private String descricao;
    private String unidadeMedida;
    /**
     * Kept as text, so a document number with leading zeros or letters is stored exactly as given.
     */
    private String numeroNFUltimaCompra;
    private BigDecimal quantidadeEmbalagem;
    /**
     * None of the BigDecimal fields has a default: a field never set reads back as null, not zero,
     * so any code that adds values across rows must check for null first.
     */
    private BigDecimal precoCusto;
    private BigDecimal custoMedio;
    private BigDecimal precoVenda;
    private BigDecimal precoUltimaCompra;
    private BigDecimal quantidadeCompras;
    /**
     * No field is derived from another. For example, quantidadeEstoque is not computed here from
     * compras, faturada and devolvida, so whoever fills the row must set each value and keep them
     * consistent.
     */
    private BigDecimal quantidadeFaturada;
    private BigDecimal faturamento;
    private BigDecimal quantidadeDevolvida;
    private BigDecimal devolvido;
    private BigDecimal quantidadeEstoque;

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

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

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    public String getNumeroNFUltimaCompra() {
        return numeroNFUltimaCompra;
    }

    public void setNumeroNFUltimaCompra(String numeroNFUltimaCompra) {
        this.numeroNFUltimaCompra = numeroNFUltimaCompra;
    }

    public BigDecimal getQuantidadeEmbalagem() {
        return quantidadeEmbalagem;
    }

    /**
     * Stored with whatever scale the caller passes; this class never rounds or rescales any
     * amount.
     */
    public void setQuantidadeEmbalagem(BigDecimal quantidadeEmbalagem) {
        this.quantidadeEmbalagem = quantidadeEmbalagem;
    }

    public BigDecimal getPrecoCusto() {
        return precoCusto;
    }

    public void setPrecoCusto(BigDecimal precoCusto) {
        this.precoCusto = precoCusto;
    }

    public BigDecimal getCustoMedio() {
        return custoMedio;
    }

    public void setCustoMedio(BigDecimal custoMedio) {
        this.custoMedio = custoMedio;
    }

    public BigDecimal getPrecoVenda() {
        return precoVenda;
    }

    public void setPrecoVenda(BigDecimal precoVenda) {
        this.precoVenda = precoVenda;
    }

    public BigDecimal getPrecoUltimaCompra() {
        return precoUltimaCompra;
    }

    public void setPrecoUltimaCompra(BigDecimal precoUltimaCompra) {
        this.precoUltimaCompra = precoUltimaCompra;
    }

    public BigDecimal getQuantidadeCompras() {
        return quantidadeCompras;
    }

    public void setQuantidadeCompras(BigDecimal quantidadeCompras) {
        this.quantidadeCompras = quantidadeCompras;
    }

    public BigDecimal getQuantidadeFaturada() {
        return quantidadeFaturada;
    }

    public void setQuantidadeFaturada(BigDecimal quantidadeFaturada) {
        this.quantidadeFaturada = quantidadeFaturada;
    }

    public BigDecimal getFaturamento() {
        return faturamento;
    }

    public void setFaturamento(BigDecimal faturamento) {
        this.faturamento = faturamento;
    }

    public BigDecimal getQuantidadeDevolvida() {
        return quantidadeDevolvida;
    }

    public void setQuantidadeDevolvida(BigDecimal quantidadeDevolvida) {
        this.quantidadeDevolvida = quantidadeDevolvida;
    }

    public BigDecimal getDevolvido() {
        return devolvido;
    }

    public void setDevolvido(BigDecimal devolvido) {
        this.devolvido = devolvido;
    }

    public BigDecimal getQuantidadeEstoque() {
        return quantidadeEstoque;
    }

    public void setQuantidadeEstoque(BigDecimal quantidadeEstoque) {
        this.quantidadeEstoque = quantidadeEstoque;
    }
}

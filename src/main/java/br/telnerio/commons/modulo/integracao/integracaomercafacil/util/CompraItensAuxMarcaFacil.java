/*
 * Flat row for one purchase item in the BI purchase-item file: branch, the purchase id it refers
 * to, product code, quantity and unit price. No line total is stored, so any total must be
 * computed from quantidade and valorUnitario by the caller.
 */
package br.telnerio.commons.modulo.integracao.integracaomercafacil.util;


import java.math.BigDecimal;

public class CompraItensAuxMarcaFacil {

    private String filial;
    /**
     * idCompra is a plain Long id, not a reference to a purchase object.
     */
    private Long idCompra;
    private String produto;
    /**
     * Quantity is a BigDecimal so fractional amounts are kept exactly.
     */
    private BigDecimal quantidade;
    private BigDecimal valorUnitario;

    public String getFilial() {
        return filial;
    }

    public void setFilial(String filial) {
        this.filial = filial;
    }

    public Long getIdCompra() {
        return idCompra;
    }

    public void setIdCompra(Long idCompra) {
        this.idCompra = idCompra;
    }

    public String getProduto() {
        return produto;
    }

    public void setProduto(String produto) {
        this.produto = produto;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public BigDecimal getValorUnitario() {
        return valorUnitario;
    }

    public void setValorUnitario(BigDecimal valorUnitario) {
        this.valorUnitario = valorUnitario;
    }
}

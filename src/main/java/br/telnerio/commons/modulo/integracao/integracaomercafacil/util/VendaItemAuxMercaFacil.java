/*
 * Carries one sold line of a sale (product, quantity, unit price, gross, discount and net amounts,
 * representative code) as a serializable bean on AbstractPojo. It refers to its sale through
 * idVenda, documento, filial and numeroCaixa. Its own id field backs the overridden getId and
 * setId.
 */
package br.telnerio.commons.modulo.integracao.integracaomercafacil.util;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class VendaItemAuxMercaFacil extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    /**
     * Backing field for the overridden getId and setId; it is separate from idVenda, which holds
     * the sale header's id.
     */
    private Long id;

    /**
     * A primitive, so a line whose register number was never set reads as 0.
     */
    private int numeroCaixa;
    private Long idVenda;
    private String filial;
    /**
     * The product is kept as a String here, not as a numeric id.
     */
    private String produto;
    private BigDecimal quantidade;
    private BigDecimal valorUnitario;
    /**
     * Not derived from quantidade and valorUnitario: a line of 2 units at 3.50 holds 7.00 only if
     * the caller sets it.
     */
    private BigDecimal valorTotal;
    private BigDecimal valorDesconto;
    /**
     * Like the gross amount, the net is stored as given; nothing subtracts valorDesconto from
     * valorTotal.
     */
    private BigDecimal valorTotalLiquido;
    private String codigoRepresentante;
    private String documento;

    public int getNumeroCaixa() {
        return numeroCaixa;
    }

    public void setNumeroCaixa(int numeroCaixa) {
        this.numeroCaixa = numeroCaixa;
    }

    public Long getIdVenda() {
        return idVenda;
    }

    public void setIdVenda(Long idVenda) {
        this.idVenda = idVenda;
    }

    public String getFilial() {
        return filial;
    }

    public void setFilial(String filial) {
        this.filial = filial;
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

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(BigDecimal valorTotal) {
        this.valorTotal = valorTotal;
    }

    public BigDecimal getValorDesconto() {
        return valorDesconto;
    }

    public void setValorDesconto(BigDecimal valorDesconto) {
        this.valorDesconto = valorDesconto;
    }

    public BigDecimal getValorTotalLiquido() {
        return valorTotalLiquido;
    }

    public void setValorTotalLiquido(BigDecimal valorTotalLiquido) {
        this.valorTotalLiquido = valorTotalLiquido;
    }

    public String getCodigoRepresentante() {
        return codigoRepresentante;
    }

    public void setCodigoRepresentante(String codigoRepresentante) {
        this.codigoRepresentante = codigoRepresentante;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    /**
     * Overrides the inherited accessor, so the identity AbstractPojo exposes comes from this
     * class's own id field.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }
}

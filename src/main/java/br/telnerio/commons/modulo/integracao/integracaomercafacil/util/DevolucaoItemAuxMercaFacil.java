/*
 * Flat row for one returned item: the return it belongs to (idDevolucao), branch, product,
 * quantity, unit price, gross, discount and net totals, and a representative code. It extends
 * AbstractPojo and overrides getId and setId to use its own id field.
 */
package br.telnerio.commons.modulo.integracao.integracaomercafacil.util;

import java.math.BigDecimal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class DevolucaoItemAuxMercaFacil extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    /**
     * Backing field for the overridden getId and setId.
     */
    private Long id;

    /**
     * Link to the owning return, kept as a plain id rather than an object reference.
     */
    private Long idDevolucao;
    private String filial;
    private String produto;
    private BigDecimal quantidade;
    private BigDecimal valorUnitario;
    private BigDecimal valorTotal;
    private BigDecimal valorDesconto;
    /**
     * The net total is stored as given; nothing here checks that it equals valorTotal minus
     * valorDesconto, as 100, 10 and 90 would.
     */
    private BigDecimal valorTotalLiquido;
    /**
     * The representative code is kept as text on each item, so items of one return can carry
     * different codes.
     */
    private String codigoRepresentante;

    public Long getIdDevolucao() {
        return idDevolucao;
    }

    public void setIdDevolucao(Long idDevolucao) {
        this.idDevolucao = idDevolucao;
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

    /**
     * Overrides the AbstractPojo accessor so code working through the base type reads this class's
     * id field.
     */
    @Override
    public Long getId() {
        return id;
    }

    /**
     * Overrides the AbstractPojo mutator so code working through the base type writes this class's
     * id field.
     */
    @Override
    public void setId(Long valor) {
        id = valor;
    }
}

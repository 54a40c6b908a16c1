/*
 * Describes one line of a withdrawal document. It links a product and an invoice item
 * (idNotaFiscalItem) to a document (idDocumento) and carries the quantity, a balance quantity, the
 * unit price and a total. A selecionado flag records whether the line is chosen, apart from the
 * stored data.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class RetiradaItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal quantidade;
    private Long idNotaFiscalItem;
    private Long idProduto;
    private BigDecimal quantidadeSaldo;
    private Long idDocumento;
    private String codigoProduto;
    /**
     * Kept separate from id, which is the record's own key. Both are boxed Longs that may be null.
     */
    private Long idItem;
    private BigDecimal precoUnitario;
    /**
     * Setter only. The class never derives this value from quantidade and precoUnitario, so
     * callers must keep the three consistent themselves.
     */
    private BigDecimal valorTotal;
    @BDTransient
    private boolean selecionado;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public Long getIdNotaFiscalItem() {
        return idNotaFiscalItem;
    }

    public void setIdNotaFiscalItem(Long valor) {
        idNotaFiscalItem = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public BigDecimal getQuantidadeSaldo() {
        return quantidadeSaldo;
    }

    public void setQuantidadeSaldo(BigDecimal valor) {
        quantidadeSaldo = valor;
    }

    public Long getIdDocumento() {
        return idDocumento;
    }

    public void setIdDocumento(Long valor) {
        idDocumento = valor;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public Long getIdItem() {
        return idItem;
    }

    public void setIdItem(Long valor) {
        idItem = valor;
    }

    public BigDecimal getPrecoUnitario() {
        return precoUnitario;
    }

    public void setPrecoUnitario(BigDecimal valor) {
        precoUnitario = valor;
    }

    public void setValorTotal(BigDecimal valor) {
        valorTotal = valor;
    }

    public boolean isSelecionado() {
        return selecionado;
    }

    public void setSelecionado(boolean valor) {
        selecionado = valor;
    }
}

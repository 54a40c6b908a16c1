/*
 * Stores one priced line: product id, unit price, quantity, a percentage and an absolute discount,
 * a total, and the id of a user tied to the discount. Nothing is computed here; total, desconto
 * and percentualDesconto are kept exactly as given, so callers must keep them consistent with each
 * other.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class PacoteLicencaItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal total;
    private Long idProduto;
    private BigDecimal precoUnitario;
    private BigDecimal quantidade;
    /**
     * percentualDesconto and desconto are independent fields. Setting one never recomputes the
     * other or the total.
     */
    private BigDecimal percentualDesconto;
    private BigDecimal desconto;
    private Long idUsuarioDesconto;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    /**
     * Returns the stored total as given, not precoUnitario times quantidade less desconto. It is
     * null until setTotal runs.
     */
    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal valor) {
        total = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public BigDecimal getPrecoUnitario() {
        return precoUnitario;
    }

    public void setPrecoUnitario(BigDecimal valor) {
        precoUnitario = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public void setPercentualDesconto(BigDecimal valor) {
        percentualDesconto = valor;
    }

    public void setDesconto(BigDecimal valor) {
        desconto = valor;
    }

    public Long getIdUsuarioDesconto() {
        return idUsuarioDesconto;
    }

    public void setIdUsuarioDesconto(Long valor) {
        idUsuarioDesconto = valor;
    }
}

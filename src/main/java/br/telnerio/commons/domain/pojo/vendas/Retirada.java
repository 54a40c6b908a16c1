/*
 * Holds a quantity of a product to withdraw at a branch, plus the number of decimals for that
 * quantity. Only id has a setter, so on a new object the other fields stay null, or 0 for
 * decimaisQuantidade.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class Retirada extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal quantidade;
    private int decimaisQuantidade;
    private Long idProduto;
    private Long idFilial;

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

    public int getDecimaisQuantidade() {
        return decimaisQuantidade;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public Long getIdFilial() {
        return idFilial;
    }
}

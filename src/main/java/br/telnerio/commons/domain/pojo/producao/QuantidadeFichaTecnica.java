/*
 * Pairs a product id with a BigDecimal quantity under its own id, using plain accessors. Nothing
 * here checks that the quantity is non-null or positive.
 */
package br.telnerio.commons.domain.pojo.producao;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class QuantidadeFichaTecnica extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal quantidade;
    private Long idProduto;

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

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }
}

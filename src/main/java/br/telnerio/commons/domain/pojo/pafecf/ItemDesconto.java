/*
 * One discount applied to an item: the item's id, the discount kind as a TipoItemDescontoPdv, and
 * the amount.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoItemDescontoPdv;

import java.math.BigDecimal;

public class ItemDesconto extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TipoItemDescontoPdv tipo;
    private BigDecimal valor;
    private Long idItem;

    /**
     * Leaves tipo and valor null. Those fields have no setters, so only the two-argument
     * constructor can fill them.
     */
    public ItemDesconto() {
    }

    /**
     * Stores both arguments exactly as given; null is accepted for either.
     */
    public ItemDesconto(TipoItemDescontoPdv tipo, BigDecimal valor) {
        this.tipo = tipo;
        this.valor = valor;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoItemDescontoPdv getTipo() {
        return tipo;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public Long getIdItem() {
        return idItem;
    }

    public void setIdItem(Long valor) {
        idItem = valor;
    }
}

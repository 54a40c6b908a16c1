/*
 * Pairs a list of purchase order items with a selection marker kept as a primitive int. The list
 * is null until set and is returned by reference. itemSelecionado starts at 0 and can never be
 * null.
 */
package br.telnerio.commons.domain.pojo.compras;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.util.List;

public class ItensRelacionarNotafiscal extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    @BDTransient
    private List<PedidoCompraItem> itens;
    private int itemSelecionado;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public List<PedidoCompraItem> getItens() {
        return itens;
    }

    public void setItens(List<PedidoCompraItem> valor) {
        itens = valor;
    }

    public int getItemSelecionado() {
        return itemSelecionado;
    }

    public void setItemSelecionado(int valor) {
        itemSelecionado = valor;
    }
}

/*
 * Declares only serialVersionUID; all item data and behaviour come from PedidoItem.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.PedidoItem;

/**
 * Item do pedido em digitacao (ver PedidoTemporario).
 */
public class PedidoTemporarioItem extends PedidoItem {

    private static final long serialVersionUID = 1L;
}

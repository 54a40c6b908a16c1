/*
 * Defines two shipping types, PICKUP and SHIP. Each holds an id string built by
 * XorStringDecoderB.decode and returned by getId.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido;

import unnamed.XorStringDecoderB;

public enum TipoEnvioPedidoNuvemShopEcommerce {

	PICKUP(XorStringDecoderB.decode("")),
	SHIP(XorStringDecoderB.decode(""));

	private final String id;

	private TipoEnvioPedidoNuvemShopEcommerce(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}

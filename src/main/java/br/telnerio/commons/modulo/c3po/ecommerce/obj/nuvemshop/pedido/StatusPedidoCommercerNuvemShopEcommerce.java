/*
 * Holds a single order status constant. Its id comes from XorStringDecoderB.decode at class load
 * and is read through getId.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido;

import unnamed.XorStringDecoderB;

public enum StatusPedidoCommercerNuvemShopEcommerce {

	CANCELLED(XorStringDecoderB.decode(""));

	private final String id;

	private StatusPedidoCommercerNuvemShopEcommerce(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}

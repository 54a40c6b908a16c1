/*
 * Two order states, each with a String id set at construction and returned as-is by getId.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos;

import unnamed.XorStringDecoderB;

/**
 * Status do pedido no Mercos.
 */
public enum StatusPedidoEcommerceMercos {

	PEDIDO(XorStringDecoderB.decode("")),
	CANCELADO(XorStringDecoderB.decode(""));

	private final String id;

	private StatusPedidoEcommerceMercos(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}

/*
 * Holds one billing status whose String id is fixed at construction and returned unchanged by
 * getId.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos;

import unnamed.XorStringDecoderB;

/**
 * Status de faturamento do pedido no Mercos.
 */
public enum StatusFaturamentoPedidoEcommerceMercus {

	FATURADO(XorStringDecoderB.decode(""));

	private final String id;

	private StatusFaturamentoPedidoEcommerceMercus(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}

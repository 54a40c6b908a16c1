/*
 * Each constant pairs a local order status with the text id used on the WooCommerce side. The id
 * is decoded once, when the enum class initializes, and getId exposes it.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce;

import unnamed.XorStringDecoderB;

/**
 * Status do pedido na API do WooCommerce.
 */
public enum StatusPedidoEcommerceWooCommerce {

	CANCELADO(XorStringDecoderB.decode("")),
	COMPLETO(XorStringDecoderB.decode("")),
	PROCESSADO(XorStringDecoderB.decode("")),
	DEVOLVIDO(XorStringDecoderB.decode("")),
	FRACASSADO(XorStringDecoderB.decode("")),
	LIXO(XorStringDecoderB.decode(""));

	private final String id;

	private StatusPedidoEcommerceWooCommerce(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}

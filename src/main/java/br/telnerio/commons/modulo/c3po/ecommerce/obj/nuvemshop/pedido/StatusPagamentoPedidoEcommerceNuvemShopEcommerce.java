/*
 * Lists the payment statuses used by the order code. Each constant keeps a string id computed once
 * by XorStringDecoderB.decode when the enum class initializes, and getId returns that string.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido;

import unnamed.XorStringDecoderB;

public enum StatusPagamentoPedidoEcommerceNuvemShopEcommerce {

	AUTORIZADO(XorStringDecoderB.decode("")),
	PAGO(XorStringDecoderB.decode("")),
	ABANDONADO(XorStringDecoderB.decode("")),
	ANULADO(XorStringDecoderB.decode("")),
	REEMBOLSADO(XorStringDecoderB.decode(""));

	private final String id;

	private StatusPagamentoPedidoEcommerceNuvemShopEcommerce(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}

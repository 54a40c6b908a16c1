/*
 * Lists payment statuses. Each constant stores an id string produced once by
 * XorStringDecoderB.decode when the enum initializes, and getId returns that stored string.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre;

import unnamed.XorStringDecoderB;

public enum StatusPagamentoPedidoMercadoLivre {

	PAID(XorStringDecoderB.decode("")),
	CANCELLED(XorStringDecoderB.decode("")),
	INVALID(XorStringDecoderB.decode("")),
	PENDING_CANCEL(XorStringDecoderB.decode("")),
	PARTIALLY_PAID(XorStringDecoderB.decode(""));

	private final String id;

	private StatusPagamentoPedidoMercadoLivre(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}

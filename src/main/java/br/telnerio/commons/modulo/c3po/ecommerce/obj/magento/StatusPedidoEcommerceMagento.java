/*
 * Lists Magento order statuses as enum constants, each given a String id once, when the enum
 * initializes, from the result of XorStringDecoderB.decode. getId returns that string unchanged on
 * every call.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento;

import unnamed.XorStringDecoderB;

/**
 * Status do pedido no Magento.
 */
public enum StatusPedidoEcommerceMagento {

	CANCELADO(XorStringDecoderB.decode("")),
	FECHADO(XorStringDecoderB.decode("")),
	ENVIADO(XorStringDecoderB.decode("")),
	PEDIDO_EM_TRANSPORTE(XorStringDecoderB.decode("")),
	ENTREGUE(XorStringDecoderB.decode("")),
	EM_SEPARACAO(XorStringDecoderB.decode("")),
	PAGAMENTO_CONFIRMADO(XorStringDecoderB.decode("")),
	EM_ANALISE(XorStringDecoderB.decode(""));

	/**
	 * Final, so a constant's id never changes after initialization; compare ids with equals, not
	 * ==.
	 */
	private final String id;

	private StatusPedidoEcommerceMagento(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}

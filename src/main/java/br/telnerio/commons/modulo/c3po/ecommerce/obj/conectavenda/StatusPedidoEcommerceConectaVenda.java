/*
 * Five order states, each carrying a string id that XorStringDecoderB.decode builds once at enum
 * load and getId returns.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.conectavenda;

import unnamed.XorStringDecoderB;

public enum StatusPedidoEcommerceConectaVenda {

	EM_ANALISE(XorStringDecoderB.decode("")),
	EM_ABERTO(XorStringDecoderB.decode("")),
	CANCELADO(XorStringDecoderB.decode("")),
	PAGO(XorStringDecoderB.decode("")),
	EM_PRODUCAO(XorStringDecoderB.decode(""));

	private final String id;

	private StatusPedidoEcommerceConectaVenda(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}

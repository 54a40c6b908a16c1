/*
 * Order statuses on the marketplace side. Each constant pairs an id string with a descricao
 * string, both fixed when the constant is created from XorStringDecoderB.decode.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.pedido;

import unnamed.XorStringDecoderB;

public enum StatusPedidoCommerceHub2bEcommerce {

	CANCELADO(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")),
	PENDENTE(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")),
	ENTREGUE(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")),
	APROVADO(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")),
	FATURADO(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")),
	COMPLETADO(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")),
	ENVIADO(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

	/**
	 * Unlike StatusPedidoEcommerce, the id is a String and there is no lookup method, so matching
	 * a received status to a constant has to go through values() and getId.
	 */
	private final String id;
	private final String descricao;

	private StatusPedidoCommerceHub2bEcommerce(String id, String descricao) {
		this.id = id;
		this.descricao = descricao;
	}

	public String getId() {
		return id;
	}

	public String getDescricao() {
		return descricao;
	}
}

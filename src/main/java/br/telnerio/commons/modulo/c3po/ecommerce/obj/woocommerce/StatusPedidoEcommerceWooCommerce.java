package br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce;

import unnamed.XorStringDecoderB;

public enum StatusPedidoEcommerceWooCommerce {

	CANCELADO(false, XorStringDecoderB.decode("")),
	COMPLETO(false, XorStringDecoderB.decode("")),
	PROCESSADO(false, XorStringDecoderB.decode("")),
	DEVOLVIDO(false, XorStringDecoderB.decode("")),
	FRACASSADO(false, XorStringDecoderB.decode("")),
	LIXO(false, XorStringDecoderB.decode(""));

	private final boolean id;
	private final String ativo;

	private StatusPedidoEcommerceWooCommerce(boolean id, String ativo) {
		this.id = id;
		this.ativo = ativo;
	}

	public boolean isId() {
		return id;
	}

	public String getAtivo() {
		return ativo;
	}
}

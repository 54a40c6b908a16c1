/*
 * Two availability states for a product; each id is set once at enum initialization from
 * XorStringDecoderB.decode and read back through getId.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto;

import unnamed.XorStringDecoderB;

public enum ProdutoDisponibilidadeEcommerceTrayEcommerce {

	INDISPONIVEL(XorStringDecoderB.decode("")),
	DISPONIVEL(XorStringDecoderB.decode(""));

	private final String id;

	private ProdutoDisponibilidadeEcommerceTrayEcommerce(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}

/*
 * Fixed set of customer address kinds, each carrying the String id it was built with.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.cliente;

import unnamed.XorStringDecoderB;

/**
 * Tipo do endereço do cliente na Tray.
 */
public enum TipoEnderecoClienteEcommerceTrayCommerce {

	/**
	 * Each id is whatever XorStringDecoderB.decode returns, computed once when the enum class is
	 * initialized.
	 */
	ENTREGA(XorStringDecoderB.decode("")),
	COBRANCA(XorStringDecoderB.decode(""));

	private final String id;

	private TipoEnderecoClienteEcommerceTrayCommerce(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}

/*
 * Set of address statuses with a single constant, whose id is fixed when the class initializes.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.cliente;

import unnamed.XorStringDecoderB;

/**
 * Situação do endereço do cliente na Tray.
 */
public enum TipoStatusEnderecoClienteEcommerceTrayCommerce {

	/**
	 * getId returns the String produced by XorStringDecoderB.decode, evaluated once at enum
	 * initialization.
	 */
	INDISPONIVEL(XorStringDecoderB.decode(""));

	private final String id;

	private TipoStatusEnderecoClienteEcommerceTrayCommerce(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}

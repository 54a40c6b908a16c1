/*
 * Names two contact types, each holding a String id that a decode call produces when the enum
 * class is initialized.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord;

import unnamed.XorStringDecoderB;

public enum TipoContatoPessoaEcommerceMagazord {

	PRINCIPAL(XorStringDecoderB.decode("")),
	CELULAR(XorStringDecoderB.decode(""));

	private final String id;

	private TipoContatoPessoaEcommerceMagazord(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}

/*
 * Phone slot enum with PRIMARY and SECUNDARY constants, each carrying a string id from
 * XorStringDecoderB.decode that getId returns.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.climba;

import unnamed.XorStringDecoderB;

public enum TelefoneClienteEcommerceClimba {

	PRIMARY(XorStringDecoderB.decode("")),
	SECUNDARY(XorStringDecoderB.decode(""));

	private final String id;

	private TelefoneClienteEcommerceClimba(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}

/*
 * Customer document kinds CPF, CNPJ, RG and IE, each carrying a string id from
 * XorStringDecoderB.decode that getId exposes.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.climba;

import unnamed.XorStringDecoderB;

public enum TipoDocumentoClienteEcommerceClimba {

	CPF(XorStringDecoderB.decode("")),
	CNPJ(XorStringDecoderB.decode("")),
	RG(XorStringDecoderB.decode("")),
	IE(XorStringDecoderB.decode(""));

	private final String id;

	private TipoDocumentoClienteEcommerceClimba(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}

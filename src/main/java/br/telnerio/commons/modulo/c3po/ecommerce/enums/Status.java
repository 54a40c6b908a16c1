/*
 * Pairs ATIVADO and DESATIVADO with a string each, built once by XorStringDecoderB.decode when the
 * enum loads and read back through getValue.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.enums;

import unnamed.XorStringDecoderB;

public enum Status {

	ATIVADO(XorStringDecoderB.decode("")),
	DESATIVADO(XorStringDecoderB.decode(""));

	private final String value;

	private Status(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}

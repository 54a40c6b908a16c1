/*
 * Pairs NAO and SIM with a string each, built once by XorStringDecoderB.decode when the enum loads
 * and read back through getValue.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.enums;

import unnamed.XorStringDecoderB;

public enum Destaque {

	NAO(XorStringDecoderB.decode("")),
	SIM(XorStringDecoderB.decode(""));

	private final String value;

	private Destaque(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}

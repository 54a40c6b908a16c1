/*
 * Transport mode codes "0" to "5" plus "9" for OUTROS. The jump means ordinal 6 carries id "9", so
 * any stored or exported value must come from getId.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum IndicadorTipoTransporte implements AbstractEnum<String> {

	RODOVIARIO("0"),
	FERROVIARIO("1"),
	RODO_FERROVIARIO("2"),
	AQUAVIARIO("3"),
	DUTOVIARIO("4"),
	AEREO("5"),
	OUTROS("9");

	private final String id;
	private final String descricao;

	private IndicadorTipoTransporte(String id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}
}

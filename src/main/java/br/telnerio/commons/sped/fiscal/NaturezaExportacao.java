/*
 * Export nature with String id "0" for DIRETA and "1" for INDIRETA. It follows the AbstractEnum id
 * and description contract shared by the enums in this package.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum NaturezaExportacao implements AbstractEnum<String> {

	DIRETA("0"),
	INDIRETA("1");

	private final String id;
	private final String descricao;

	private NaturezaExportacao(String id) {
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

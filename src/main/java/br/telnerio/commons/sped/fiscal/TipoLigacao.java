/*
 * Maps three connection constants to the codes "1" to "3", one above each ordinal, so getId and
 * ordinal() cannot be used interchangeably.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoLigacao implements AbstractEnum<String> {

	MONOFASICO("1"),
	BIFASICO("2"),
	TRIFASICO("3");

	private final String id;
	private final String descricao;

	private TipoLigacao(String id) {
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

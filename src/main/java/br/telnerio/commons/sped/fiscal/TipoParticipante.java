/*
 * Maps four participant constants to the codes "1" to "4", each one above its ordinal; descricao
 * is fixed per constant in the constructor.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoParticipante implements AbstractEnum<String> {

	CLIENTE("1"),
	FORNECEDOR("2"),
	TRASPORTADOR("3"),
	REPRESENTANTE("4");

	private final String id;
	private final String descricao;

	private TipoParticipante(String id) {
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

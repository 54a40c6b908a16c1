/*
 * How a finished OS is announced: email (0), none (1) or SMS (2). NENHUM sits between the two
 * channels, so its id is 1, not 2.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoAvisoFinalizacaoOS implements AbstractEnum<Integer> {

	EMAIL(0),
	NENHUM(1),
	SMS(2);

	private final Integer id;
	private final String descricao;

	private TipoAvisoFinalizacaoOS(Integer id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	@Override
	public String toString() {
		return descricao;
	}
}

/*
 * Names two NF-e rejection codes, R_137 and R_656, whose Integer ids are the numbers in their
 * names rather than positions; toString gives the description.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum CodigoRejeicaoNfe implements AbstractEnum<Integer> {

	R_137(137),
	R_656(656);

	private final Integer id;
	private final String descricao;

	private CodigoRejeicaoNfe(Integer id) {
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

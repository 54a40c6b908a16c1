/*
 * Three vehicle conditions with integer ids 1 to 3; each description is read once from
 * XorStringDecoderA when the constant is built and also serves as the text form.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum CondicaoVeiculo implements AbstractEnum<Integer> {

	ACABADO(1),
	INACABADO(2),
	SEMIACABADO(3);

	private final Integer id;
	private final String descricao;

	private CondicaoVeiculo(Integer id) {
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

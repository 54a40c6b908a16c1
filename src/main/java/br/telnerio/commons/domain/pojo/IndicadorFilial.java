/*
 * Enumerates whether a branch is a subsidiary (FILIAL, id 0) or the head office (MATRIZ, id 1),
 * exposing the Integer id through AbstractEnum.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum IndicadorFilial implements AbstractEnum<Integer> {

	FILIAL(0),
	MATRIZ(1);

	private final Integer id;
	private final String descricao;

	private IndicadorFilial(Integer id) {
		this.id = id;
		// descricao is decoded once when the constant is built, and both getDescricao and toString
		// return that stored text.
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

/*
 * Selects which product code is meant, CODIGO_INTERNO with id 0 or CODIGO_EAN with id 1. Each
 * carries a description decoded once by XorStringDecoderA and returned by toString.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoCodigoProduto implements AbstractEnum<Integer> {

	CODIGO_INTERNO(0),
	CODIGO_EAN(1);

	private final Integer id;
	private final String descricao;

	private TipoCodigoProduto(Integer id) {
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

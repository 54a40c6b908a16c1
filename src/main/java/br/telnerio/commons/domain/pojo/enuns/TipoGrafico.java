/*
 * Enumerates chart types, with ids 0 to 3 in declaration order: COLUNA, PIZZA, COLUNA_HORIZONTAL
 * and LINHA. Each has a descricao that toString returns.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoGrafico implements AbstractEnum<Integer> {

	COLUNA(0),
	PIZZA(1),
	COLUNA_HORIZONTAL(2),
	LINHA(3);

	private final Integer id;
	private final String descricao;

	private TipoGrafico(Integer id) {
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

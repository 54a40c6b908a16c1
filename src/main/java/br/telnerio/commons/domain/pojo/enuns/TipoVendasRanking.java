/*
 * Filters for a sales ranking: all sales (0), only promotional (1) or only non-promotional (2).
 * Ids follow declaration order, and toString gives the decoded description.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoVendasRanking implements AbstractEnum<Integer> {

	TODAS(0),
	COM_PROMOCAO(1),
	SEM_PROMOCAO(2);

	private final Integer id;
	private final String descricao;

	private TipoVendasRanking(Integer id) {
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

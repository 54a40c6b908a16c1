/*
 * Enumerates lot position filters, with ids 0 to 2 in declaration order: POR_PERIODO, VENCIDOS and
 * NAO_VENCIDOS. toString returns descricao.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoFiltroPosicaoLote implements AbstractEnum<Integer> {

	POR_PERIODO(0),
	VENCIDOS(1),
	NAO_VENCIDOS(2);

	private final Integer id;
	private final String descricao;

	private TipoFiltroPosicaoLote(Integer id) {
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

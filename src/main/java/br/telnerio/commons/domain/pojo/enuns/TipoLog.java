/*
 * Enumerates log categories, with ids 0 to 2 in declaration order: ECOMMERCE, SQL and INFO. Each
 * has a descricao that toString returns.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoLog implements AbstractEnum<Integer> {

	ECOMMERCE(0),
	SQL(1),
	INFO(2);

	private final Integer id;
	private final String descricao;

	private TipoLog(Integer id) {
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

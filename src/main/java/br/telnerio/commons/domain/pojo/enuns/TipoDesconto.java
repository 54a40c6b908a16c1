/*
 * Distinguishes a discount set per group (id 0) from one set per product (id 1); both carry a
 * descricao computed in the constructor and returned by toString.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoDesconto implements AbstractEnum<Integer> {

	DESCONTO_POR_GRUPO(0),
	DESCONTO_POR_PRODUTO(1);

	private final Integer id;
	private final String descricao;

	private TipoDesconto(Integer id) {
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

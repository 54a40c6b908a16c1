/*
 * Chooses which value feeds a cost calculation: last purchase price (id 0) or average cost (id 1).
 * The description is decoded once per constant and reused by toString.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoValorCalculoCusto implements AbstractEnum<Integer> {

	PRECO_UlTIMA_COMPRA(0),
	CUSTO_MEDIO(1);

	private final Integer id;
	private final String descricao;

	private TipoValorCalculoCusto(Integer id) {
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

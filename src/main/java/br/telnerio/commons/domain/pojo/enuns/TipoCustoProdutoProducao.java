/*
 * Enumerates four production cost categories with ids 0 to 3 matching declaration order; each
 * constant's descricao is set once in the constructor, and getDescricao and toString both return
 * it.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoCustoProdutoProducao implements AbstractEnum<Integer> {

	PRODUTO_CONSUMIDO(0),
	CUSTO_TOTAL(1),
	CUSTO_UNITARIO(2),
	PRODUTO_PRODUZIDO(3);

	private final Integer id;
	private final String descricao;

	private TipoCustoProdutoProducao(Integer id) {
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

/*
 * Price kinds with ids 0 to 3, where isCusto separates the plain price from the three cost
 * variants.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;

import unnamed.XorStringDecoderA;

public enum TipoValorPreco implements AbstractEnum<Integer> {

	PRECO(0),
	CUSTO(1),
	CUSTO_MEDIO(2),
	CUSTO_AQUISICAO(3);

	private final Integer id;
	private final String descricao;

	private TipoValorPreco(Integer id) {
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

	/**
	 * Builds a fresh list on each call. Only PRECO returns false, so a new constant counts as a
	 * price unless it is added to this list.
	 */
	public boolean isCusto() {
		return Arrays.asList(CUSTO, CUSTO_MEDIO, CUSTO_AQUISICAO).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}

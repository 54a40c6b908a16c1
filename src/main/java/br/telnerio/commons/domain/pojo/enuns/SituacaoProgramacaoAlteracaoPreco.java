/*
 * Enum of two outcomes when comparing the current price with the scheduled sale price: equal at id
 * 0 and greater at id 1. toString returns the decoded descricao.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum SituacaoProgramacaoAlteracaoPreco implements AbstractEnum<Integer> {

	PRECO_ATUAL_IGUAL_PRECO_VENDA(0),
	PRECO_ATUAL_MAIOR_PRECO_VENDA(1);

	private final Integer id;
	private final String descricao;

	private SituacaoProgramacaoAlteracaoPreco(Integer id) {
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

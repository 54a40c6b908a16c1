/*
 * Basis for granting a gift: the value of the product bought (0), the quantity of that product
 * (1), or the whole purchase total (2). toString returns the decoded label.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoBrinde implements AbstractEnum<Integer> {

	VALOR_PRODUTO_COMPRADO(0),
	QUANTIDADE_PRODUTO_COMPRADO(1),
	VALOR_TOTAL_COMPRA(2);

	private final Integer id;
	private final String descricao;

	private TipoBrinde(Integer id) {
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

/*
 * Operation-nature kinds for products: TRANSFERENCIA, VENDA_COMPRA and PERDAS, numbered 0 to 2 in
 * declaration order, so each id currently matches the constant's ordinal.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoNaturezaOperacaoProduto implements AbstractEnum<Integer> {

	TRANSFERENCIA(0),
	VENDA_COMPRA(1),
	PERDAS(2);

	private final Integer id;
	private final String descricao;

	private TipoNaturezaOperacaoProduto(Integer id) {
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

/*
 * Which cost a purchase uses: NENHUM, CUSTO_AQUISICAO or PRECO_COMPRA, with ids 0 to 2 in
 * declaration order. toString yields the decoded description, not the name.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoCustoCompra implements AbstractEnum<Integer> {

	NENHUM(0),
	CUSTO_AQUISICAO(1),
	PRECO_COMPRA(2);

	private final Integer id;
	private final String descricao;

	private TipoCustoCompra(Integer id) {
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

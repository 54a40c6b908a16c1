/*
 * Enumerates the product history views, with ids 0 to 5 in declaration order: sales, purchases,
 * price, promotion and both transfer directions. Each has a descricao built at class
 * initialization.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoHistoricoProduto implements AbstractEnum<Integer> {

	VENDAS(0),
	COMPRAS(1),
	PRECO(2),
	PROMOCAO(3),
	TRANSFERENCIA_ENTRADA(4),
	TRANSFERENCIA_SAIDA(5);

	private final Integer id;
	private final String descricao;

	private TipoHistoricoProduto(Integer id) {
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

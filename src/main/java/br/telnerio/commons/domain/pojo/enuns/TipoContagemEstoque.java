/*
 * Scopes of a stock count: by family, product list, product, group, supplier or in total. Ids run
 * 0 to 5 in declaration order, and the decoded descriptions are returned by toString.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoContagemEstoque implements AbstractEnum<Integer> {

	FAMILIA(0),
	LISTA_PRODUTOS(1),
	PRODUTO(2),
	GRUPO(3),
	FORNECEDOR(4),
	TOTAL(5);

	private final Integer id;
	private final String descricao;

	private TipoContagemEstoque(Integer id) {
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

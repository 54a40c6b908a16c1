/*
 * Kinds of e-commerce association, with ids 0 to 8 from category through grid order in declaration
 * order. Each constant's label is decoded once and returned by both getDescricao and toString.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoAssociacaoEcommerce implements AbstractEnum<Integer> {

	CATEGORIA(0),
	TABELA_MEDIDA(1),
	VARIACAO(2),
	MARCA(3),
	CLIENTE_POR_USUARIO(4),
	VARIACAO_ECOMMERCE_EAN(5),
	CODIGO_CATEGORIA(6),
	ATRIBUTO_PRINCIPAL(7),
	GRADE_ORDEM(8);

	private final Integer id;
	private final String descricao;

	private TipoAssociacaoEcommerce(Integer id) {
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

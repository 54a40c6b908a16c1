/*
 * Selects how the customers-without-sales report treats products: NENHUM_PRODUTO (id 0) or
 * PRODUTOS_ESPECIFICOS (id 1). Each constant exposes its id and a description, which toString also
 * returns.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoRelatorioClienteSemVenda implements AbstractEnum<Integer> {

	NENHUM_PRODUTO(0),
	PRODUTOS_ESPECIFICOS(1);

	private final Integer id;
	private final String descricao;

	private TipoRelatorioClienteSemVenda(Integer id) {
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

/*
 * Sort key for the products ABC curve, by sales value (id 0) or by quantity sold (id 1),
 * paralleling the purchases version with matching ids.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoOrdenacaoCurvaABCProdutos implements AbstractEnum<Integer> {

	VALOR_VENDA(0),
	QUANTIDADE_VENDIDA(1);

	private final Integer id;
	private final String descricao;

	private TipoOrdenacaoCurvaABCProdutos(Integer id) {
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

/*
 * Sort key for the purchases ABC curve, by purchase value (id 0) or by quantity bought (id 1),
 * mirroring TipoOrdenacaoCurvaABCProdutos with the same ids.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoOrdenacaoCurvaABCCompras implements AbstractEnum<Integer> {

	VALOR_COMPRA(0),
	QUANTIDADE_COMPRADA(1);

	private final Integer id;
	private final String descricao;

	private TipoOrdenacaoCurvaABCCompras(Integer id) {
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

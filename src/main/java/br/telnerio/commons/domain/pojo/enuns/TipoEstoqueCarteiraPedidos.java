/*
 * Selects the stock basis: ATUAL (0), PREVISTO (1) or NENHUM (2). NENHUM is a real constant, not
 * null, so callers must test for it explicitly.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoEstoqueCarteiraPedidos implements AbstractEnum<Integer> {

	ATUAL(0),
	PREVISTO(1),
	NENHUM(2);

	private final Integer id;
	private final String descricao;

	private TipoEstoqueCarteiraPedidos(Integer id) {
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

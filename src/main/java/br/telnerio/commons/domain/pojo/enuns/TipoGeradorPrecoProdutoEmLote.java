/*
 * Enumerates the purposes of batch product pricing, SIMULACAO_PARA_RELATORIOS with id 0 and
 * PRECIFICACAO with id 1. toString returns the descricao, not the constant name.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoGeradorPrecoProdutoEmLote implements AbstractEnum<Integer> {

	SIMULACAO_PARA_RELATORIOS(0),
	PRECIFICACAO(1);

	private final Integer id;
	private final String descricao;

	private TipoGeradorPrecoProdutoEmLote(Integer id) {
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

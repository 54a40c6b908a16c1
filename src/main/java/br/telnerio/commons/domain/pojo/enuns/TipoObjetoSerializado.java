/*
 * Kinds of serialized objects, ANALISE_REPOSICAO_COMPRA at id 0 and
 * INVENTARIO_MOVIMENTACAO_CONTAGEM at id 1, each with a description that toString returns.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoObjetoSerializado implements AbstractEnum<Integer> {

	ANALISE_REPOSICAO_COMPRA(0),
	INVENTARIO_MOVIMENTACAO_CONTAGEM(1);

	private final Integer id;
	private final String descricao;

	private TipoObjetoSerializado(Integer id) {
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

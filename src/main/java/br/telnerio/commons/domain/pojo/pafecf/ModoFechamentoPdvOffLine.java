/*
 * Two modes with ids 0 and 1. Each constant's description is computed once in its constructor, and
 * both getDescricao and toString return that same stored String.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum ModoFechamentoPdvOffLine implements AbstractEnum<Integer> {

	DATA_OPERACAO(0),
	FECHAMENTO_EM_ABERTO(1);

	/**
	 * Comes from the constructor argument and satisfies AbstractEnum<Integer> through getId.
	 */
	private final Integer id;
	private final String descricao;

	private ModoFechamentoPdvOffLine(Integer id) {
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

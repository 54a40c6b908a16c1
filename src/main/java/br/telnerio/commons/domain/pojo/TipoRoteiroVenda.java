/*
 * Enum with five constants whose ids run from 0 for DATA to 4 for SEMANAL in declaration order, so
 * each id equals the constant's ordinal(). Each description is set once by
 * XorStringDecoderA.decode in the constructor and is also the toString text.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoRoteiroVenda implements AbstractEnum<Integer> {

	DATA(0),
	MENSAL(1),
	MENSAL_SEM_DIA(2),
	QUINZENAL(3),
	SEMANAL(4);

	private final Integer id;
	private final String descricao;

	private TipoRoteiroVenda(Integer id) {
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

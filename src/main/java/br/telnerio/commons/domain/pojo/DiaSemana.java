/*
 * Enumerates the seven week days with ids from 1 for DOMINGO to 7 for SABADO, each with a
 * description string set once in the constructor.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum DiaSemana implements AbstractEnum<Integer> {

	DOMINGO(1),
	SEGUNDA(2),
	TERCA(3),
	QUARTA(4),
	QUINTA(5),
	SEXTA(6),
	SABADO(7);

	private final Integer id;
	private final String descricao;

	private DiaSemana(Integer id) {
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

	/**
	 * Returns descricao instead of the constant name, so string conversions show the description.
	 */
	@Override
	public String toString() {
		return descricao;
	}
}

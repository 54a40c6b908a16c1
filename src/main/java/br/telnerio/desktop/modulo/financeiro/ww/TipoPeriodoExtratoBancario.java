/*
 * Bank-statement period choices with ids 0 to 4. Each constant's descricao is decoded once in the
 * constructor. The same text is returned by getDescricao and by toString.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoPeriodoExtratoBancario implements AbstractEnum<Integer> {

	HOJE(0),
	ONTEM(1),
	SEMANA(2),
	MES(3),
	PERIODO(4);

	private final Integer id;
	private final String descricao;

	private TipoPeriodoExtratoBancario(Integer id) {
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
	 * toString returns the description, so displays that call toString show it.
	 */
	@Override
	public String toString() {
		return descricao;
	}
}

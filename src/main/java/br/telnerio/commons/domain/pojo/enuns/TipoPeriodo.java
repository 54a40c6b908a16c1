/*
 * Relative period choice, today plus N days (id 0) or today minus N days (id 1); the enum holds no
 * N, so the day count stays with the caller.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoPeriodo implements AbstractEnum<Integer> {

	HOJE_MAIS_N_DIAS(0),
	HOJE_MENOS_N_DIAS(1);

	private final Integer id;
	private final String descricao;

	private TipoPeriodo(Integer id) {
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

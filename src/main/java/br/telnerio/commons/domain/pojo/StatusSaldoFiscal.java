/*
 * Two-state fiscal balance status, with CANCELADA as id 0 and NORMAL as id 1; because the ids are
 * assigned explicitly, reordering the constants leaves the getId values unchanged.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum StatusSaldoFiscal implements AbstractEnum<Integer> {

	CANCELADA(0),
	NORMAL(1);

	private final Integer id;
	private final String descricao;

	private StatusSaldoFiscal(Integer id) {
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

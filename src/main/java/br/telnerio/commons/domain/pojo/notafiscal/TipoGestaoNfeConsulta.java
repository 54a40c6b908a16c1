/*
 * Holds a single constant, NSU, with id 0, exposed through AbstractEnum. Its descricao comes from
 * one XorStringDecoderA.decode call and is also what toString returns.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoGestaoNfeConsulta implements AbstractEnum<Integer> {

	NSU(0);

	private final Integer id;
	private final String descricao;

	private TipoGestaoNfeConsulta(Integer id) {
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

/*
 * Chooses how EDI fields are split: FIXO with id 0 or SEPARADOR with id 1. An EDI holds this
 * choice in tipoSeparador.
 */
package br.telnerio.commons.domain.pojo.edi;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoSeparadorEDI implements AbstractEnum<Integer> {

	FIXO(0),
	SEPARADOR(1);

	private final Integer id;
	private final String descricao;

	private TipoSeparadorEDI(Integer id) {
		this.id = id;
		// Set once per constant, and toString returns the same value.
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

/*
 * Gives the two kinds of transmission return, with ids 0 and 1, through AbstractEnum. The
 * constructor sets descricao from XorStringDecoderA.decode, and getDescricao and toString both
 * return that field.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoRetornoTransmissaoNfe implements AbstractEnum<Integer> {

	ATUALIZAR_STATUS(0),
	FSDA(1);

	private final Integer id;
	private final String descricao;

	private TipoRetornoTransmissaoNfe(Integer id) {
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

/*
 * Enumerates two negotiation destinations with fixed Integer ids 0 and 1 and a description
 * produced once per constant by XorStringDecoderA.decode in the constructor.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoNegociacaoFinanceiroDestino implements AbstractEnum<Integer> {

	/**
	 * getId returns the explicit number passed here, not ordinal(), so reordering constants keeps
	 * the ids stable as long as these arguments stay.
	 */
	OUTROS(0),
	PARCELAMENTO(1);

	private final Integer id;
	private final String descricao;

	private TipoNegociacaoFinanceiroDestino(Integer id) {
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

/*
 * Enumerates two financial kinds, each with a fixed String id and a description computed once per
 * constant in its constructor through XorStringDecoderA.decode.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoFinanceiro implements AbstractEnum<String> {

	PAGAR("0"),
	RECEBER("1");

	private final String id;
	private final String descricao;

	private TipoFinanceiro(String id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	@Override
	public String toString() {
		// Returns the description rather than the constant name, so use name() where the
		// identifier itself is needed.
		return descricao;
	}
}

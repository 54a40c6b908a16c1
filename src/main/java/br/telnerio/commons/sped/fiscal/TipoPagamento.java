/*
 * Maps four payment constants to string codes; SEM_PAGAMENTO sits at ordinal 3 but its getId is
 * "9", so lookups must go by code, not by position.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoPagamento implements AbstractEnum<String> {

	AVISTA("0"),
	APRAZO("1"),
	OUTROS("2"),
	SEM_PAGAMENTO("9");

	private final String id;
	private final String descricao;

	private TipoPagamento(String id) {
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
}

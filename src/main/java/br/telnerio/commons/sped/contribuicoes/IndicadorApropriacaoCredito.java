/*
 * Credit appropriation method codes: direct appropriation "1" or apportionment "2". getId returns
 * the string code, and getDescricao returns the description decoded once per constant.
 */
package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum IndicadorApropriacaoCredito implements AbstractEnum<String> {

	APROPRIACAO_DIRETA("1"),
	RATEIO("2");

	private final String id;
	private final String descricao;

	private IndicadorApropriacaoCredito(String id) {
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

/*
 * Credit option codes: "0" for the total value and "1" for a partial value. They are exposed
 * through AbstractEnum, with a description decoded once per constant in the constructor.
 */
package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum IndicadoroOpcaoCredito implements AbstractEnum<String> {

	VALOR_TOTAL("0"),
	VALOR_PARCIAL("1");

	private final String id;
	private final String descricao;

	private IndicadoroOpcaoCredito(String id) {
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

/*
 * Credit origin codes: "0" for the company's own credit and "1" for credit from incorporation,
 * spin-off or merger. Each constant keeps its code and a description decoded at construction.
 */
package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum IndicadorCreditoOriundo implements AbstractEnum<String> {

	PROPRIA("0"),
	EVENTO_INCORPORACAO_CISAO_FUSAO("1");

	private final String id;
	private final String descricao;

	private IndicadorCreditoOriundo(String id) {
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

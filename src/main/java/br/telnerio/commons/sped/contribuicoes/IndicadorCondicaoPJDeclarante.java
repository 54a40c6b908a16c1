/*
 * Declarant condition codes: "0" for beneficiary and "1" for the party responsible for payment.
 * They are exposed as strings through AbstractEnum, with descriptions decoded once per constant.
 */
package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum IndicadorCondicaoPJDeclarante implements AbstractEnum<String> {

	BENEFICIARIA("0"),
	RESPONSAVEL_RECOLHIMENTO("1");

	private final String id;
	private final String descricao;

	private IndicadorCondicaoPJDeclarante(String id) {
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

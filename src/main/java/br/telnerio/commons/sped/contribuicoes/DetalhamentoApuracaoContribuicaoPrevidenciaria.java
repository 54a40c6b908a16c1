/*
 * Two-value code set for how the social-security contribution calculation is detailed: per item
 * ("1") or per fiscal document ("2"). Each constant's description is decoded once at construction.
 */
package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum DetalhamentoApuracaoContribuicaoPrevidenciaria implements AbstractEnum<String> {

	ITEM("1"),
	DOCUMENTO_FISCAL("2");

	private final String id;
	private final String descricao;

	private DetalhamentoApuracaoContribuicaoPrevidenciaria(String id) {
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

/*
 * Revenue nature codes, "0" non-cumulative and "1" cumulative, the same ids that
 * IndicadorNaturezaDeducao uses. Each constant holds its code and a description decoded at
 * construction.
 */
package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum IndicadorNaturezaReceita implements AbstractEnum<String> {

	NAO_CUMULATIVA("0"),
	CUMULATIVA("1");

	private final String id;
	private final String descricao;

	private IndicadorNaturezaReceita(String id) {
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

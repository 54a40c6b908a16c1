/*
 * Tax incidence codes: "1" non-cumulative, "2" cumulative and "3" both. The numeric suffix in each
 * constant name repeats its code. Descriptions are decoded once per constant at construction.
 */
package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum IndicadorIncidenciaTributaria implements AbstractEnum<String> {

	NAO_CUMULATIVO_1("1"),
	CUMULATIVO_2("2"),
	NAO_CUMULATIVO_E_CUMULATIVO_3("3");

	private final String id;
	private final String descricao;

	private IndicadorIncidenciaTributaria(String id) {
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

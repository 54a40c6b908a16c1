/*
 * Contribution type codes, "1" for PIS and "2" for COFINS, returned as strings by getId. Each
 * constant's description is decoded once at construction.
 */
package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum IndicadorTipoContribuicao implements AbstractEnum<String> {

	PIS("1"),
	COFINS("2");

	private final String id;
	private final String descricao;

	private IndicadorTipoContribuicao(String id) {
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

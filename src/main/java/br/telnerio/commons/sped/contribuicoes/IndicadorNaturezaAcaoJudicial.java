/*
 * Judicial action nature codes: favourable decision for PIS "01", for COFINS "02", for both "03",
 * or others "99". Codes are zero-padded strings, and each description is decoded at construction.
 */
package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum IndicadorNaturezaAcaoJudicial implements AbstractEnum<String> {

	DECISAO_FAVORAVEL_PIS("01"),
	DECISAO_FAVORAVEL_COFINS("02"),
	DECISAO_FAVORAVEL_PIS_COFINS("03"),
	OUTROS("99");

	private final String id;
	private final String descricao;

	private IndicadorNaturezaAcaoJudicial(String id) {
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

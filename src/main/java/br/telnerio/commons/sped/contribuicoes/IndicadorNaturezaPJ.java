/*
 * Legal-entity nature codes "00" to "05": general business, cooperative, PIS on payroll, and three
 * SCP variants. Codes are two-digit strings that keep the leading zero, and descriptions are
 * decoded per constant.
 */
package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum IndicadorNaturezaPJ implements AbstractEnum<String> {

	SOCIEDADE_EMPRESARIA_GERAL("00"),
	SOCIEDADE_COOPERATIVA("01"),
	SUJEITA_PIS_FOLHA("02"),
	SCP_GERAL("03"),
	SCP_COOPERATIVA("04"),
	SCP_IMOBILIARIA("05");

	private final String id;
	private final String descricao;

	private IndicadorNaturezaPJ(String id) {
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

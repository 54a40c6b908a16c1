/*
 * Cooperative type codes "01" to "06" (agricultural production, consumption, credit, rural
 * electrification, road freight, physicians) and "99" for others. Codes keep the leading zero, and
 * descriptions are decoded per constant.
 */
package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum IndicadorTipoSociedadeCooperativa implements AbstractEnum<String> {

	PRODUCAO_AGROPECUARIA("01"),
	CONSUMO("02"),
	CREDITO("03"),
	ELETRIFICACAO_RURAL("04"),
	TRANSPORTE_RODOVIARIO_CARGAS("05"),
	MEDICOS("06"),
	OUTRAS("99");

	private final String id;
	private final String descricao;

	private IndicadorTipoSociedadeCooperativa(String id) {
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

/*
 * Deduction origin codes: presumed credits on medicines "01", credits admitted under the
 * cumulative regime "02", tax substitution contribution "03" and other deductions "99". Codes are
 * zero-padded strings, and descriptions are decoded per constant.
 */
package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum IndicadorOrigemDeducao implements AbstractEnum<String> {

	CREDITOS_PRESUMIDOS_MEDICAMENTOS("01"),
	CREDITOS_ADMITIDOS_REGIME_CUMULATIVO("02"),
	CONTRIBUICAO_SUBSTITUICAO_TRIBUTARIA("03"),
	OUTRAS_DEDUCOES("99");

	private final String id;
	private final String descricao;

	private IndicadorOrigemDeducao(String id) {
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

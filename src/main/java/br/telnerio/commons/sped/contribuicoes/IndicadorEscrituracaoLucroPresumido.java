/*
 * Presumed-profit bookkeeping codes: cash consolidated "1", accrual consolidated "2" and accrual
 * detailed "9". The jump to "9" means codes can't come from ordinal(). Descriptions are decoded
 * per constant.
 */
package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum IndicadorEscrituracaoLucroPresumido implements AbstractEnum<String> {

	CAIXA_CONSOLIDADA("1"),
	COMPETENCIA_CONSOLIDADA("2"),
	COMPETENCIA_DETALHADA("9");

	private final String id;
	private final String descricao;

	private IndicadorEscrituracaoLucroPresumido(String id) {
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

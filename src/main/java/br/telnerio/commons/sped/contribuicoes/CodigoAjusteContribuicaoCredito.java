/*
 * Adjustment-reason codes for contribution and credit adjustments, "01" to "07" in declaration
 * order. getId gives the zero-padded string code, and getDescricao gives a description decoded
 * once per constant at construction.
 */
package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum CodigoAjusteContribuicaoCredito implements AbstractEnum<String> {

	ACAO_JUDICIAL("01"),
	PROCESSO_ADMINISTRATIVO("02"),
	LEGISLACAO_TRIBUTARIA("03"),
	ESPECIFICO_RTT("04"),
	OUTRAS("05"),
	ESTORNO("06"),
	REDUCAO("07");

	private final String id;
	private final String descricao;

	private CodigoAjusteContribuicaoCredito(String id) {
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

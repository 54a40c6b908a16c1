package br.telnerio.commons.sped.contabil;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

/**
 * Result-line indicators keyed by one-letter codes, separating expense and revenue lines from
 * positive and negative subtotals, written as the letter through appendEnum.
 */
public enum IndicadorSituacaoResultado implements AbstractEnum<String> {

	DESPESA("D"),
	RECEITA("R"),
	SUBTOTAL_POSITIVO("P"),
	SUBTOTAL_NEGATIVO("N");

	private final String id;
	private final String descricao;

	private IndicadorSituacaoResultado(String id) {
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

/*
 * Uses of an adjustment in a tax assessment, with ids 0 to 5 in declaration order: other debits,
 * credit reversals, other credits, debit reversals, deductions and special debits.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum UtilizacaoAjusteApuracao implements AbstractEnum<Integer> {

	OUTROS_DEBITOS(0),
	ESTORNO_CREDITOS(1),
	OUTROS_CREDITOS(2),
	ESTORNO_DEBITOS(3),
	DEDUCOES(4),
	DEBITOS_ESPECIAIS(5);

	private final Integer id;
	private final String descricao;

	private UtilizacaoAjusteApuracao(Integer id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	@Override
	public String toString() {
		return descricao;
	}
}

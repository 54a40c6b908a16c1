/*
 * Transaction outcome, reversed (id 0) or approved (id 1), with a static null-tolerant check for
 * reversal.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TransacaoFinanceiraStatus implements AbstractEnum<Integer> {

	ESTORNADO(0),
	APROVADO(1);

	private final Integer id;
	private final String descricao;

	private TransacaoFinanceiraStatus(Integer id) {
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

	/**
	 * Calls equals on the constant rather than on the argument, so a null status returns false
	 * instead of throwing.
	 */
	public static boolean isEstornado(TransacaoFinanceiraStatus status) {
		return ESTORNADO.equals(status);
	}

	@Override
	public String toString() {
		return descricao;
	}
}

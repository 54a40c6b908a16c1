/*
 * Status of an integrated POS transaction, with ids 0 to 3 in declaration order. The label is
 * decoded once per constant and returned by both getDescricao and toString.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;

import unnamed.XorStringDecoderA;

public enum StatusTransacaoPosIntegrado implements AbstractEnum<Integer> {

	PENDENTE(0),
	CONFIRMADO(1),
	REJEITADO(2),
	GERTEC_SITEF(3);

	private final Integer id;
	private final String descricao;

	private StatusTransacaoPosIntegrado(Integer id) {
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
	 * Returns true when this constant is among the arguments. An empty call gives false; for
	 * example, CONFIRMADO.in(PENDENTE, CONFIRMADO) is true.
	 */
	public boolean in(StatusTransacaoPosIntegrado... valores) {
		return Arrays.asList(valores).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}

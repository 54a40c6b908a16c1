/*
 * Digital wallet transaction status, with ids 0 to 3 for time-out, cancelled, pending and paid.
 * toString returns the label decoded at construction rather than the constant name.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum StatusTransacaoCarteiraDigital implements AbstractEnum<Integer> {

	TIME_OUT(0),
	CANCELADO(1),
	PENDENTE(2),
	PAGO(3);

	private final Integer id;
	private final String descricao;

	private StatusTransacaoCarteiraDigital(Integer id) {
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

/*
 * Payment methods for a financial transaction, with ids 0 to 2 and a decoded description.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TransacaoFinanceiraMeioPagamento implements AbstractEnum<Integer> {

	DEFAULT(0),
	BOLETO(1),
	PIX(2);

	private final Integer id;
	private final String descricao;

	private TransacaoFinanceiraMeioPagamento(Integer id) {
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

	/** Pix e o pagamento padrao sao quitados na hora; o boleto fica a prazo. */
	public boolean isAVista() {
		// Written as an exclusion, so any constant added later counts as paid at once unless it is
		// also compared here.
		return this != BOLETO;
	}

	@Override
	public String toString() {
		return descricao;
	}
}

/*
 * Entities that process a financial transaction, with ids 0 to 4, plus membership helpers for
 * grouping them.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;

import unnamed.XorStringDecoderA;

public enum TransacaoFinanceiraEntidade implements AbstractEnum<Integer> {

	PROPRIO(0),
	MERCADOPAGO(1),
	PAGSEGURO(2),
	CIELO(3),
	OUTROS(4);

	private final Integer id;
	private final String descricao;

	private TransacaoFinanceiraEntidade(Integer id) {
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
	 * Compares by identity through List.contains. Called with no arguments it returns false, so
	 * in() alone never matches.
	 */
	public boolean in(TransacaoFinanceiraEntidade... valores) {
		return Arrays.asList(valores).contains(this);
	}

	/** Pagamento recebido por uma carteira digital (Mercado Pago, PagSeguro). */
	public boolean isCarteiraDigital() {
		return in(MERCADOPAGO, PAGSEGURO);
	}

	@Override
	public String toString() {
		return descricao;
	}
}

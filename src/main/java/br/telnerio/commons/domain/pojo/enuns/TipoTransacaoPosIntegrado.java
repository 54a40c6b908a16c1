/*
 * Lists the transaction kinds of an integrated POS: debit, credit, Pix, vouchers, digital wallet,
 * and installment credit by administrator or by merchant, with ids 0 to 8.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;

import unnamed.XorStringDecoderA;

public enum TipoTransacaoPosIntegrado implements AbstractEnum<Integer> {

	DEBITO(0),
	CREDITO(1),
	PIX(2),
	VOUCHER_ALIMENTACAO(3),
	VOUCHER_REFEICAO(4),
	VOUCHER(5),
	CARTEIRA_DIGITAL(6),
	CREDITO_PARC_ADM(7),
	CREDITO_PARC_LOJISTA(8);

	private final Integer id;
	private final String descricao;

	private TipoTransacaoPosIntegrado(Integer id) {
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
	 * Membership over the varargs; PIX.in(DEBITO, CREDITO) is false, and no arguments give false.
	 */
	public boolean in(TipoTransacaoPosIntegrado... valores) {
		return Arrays.asList(valores).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}

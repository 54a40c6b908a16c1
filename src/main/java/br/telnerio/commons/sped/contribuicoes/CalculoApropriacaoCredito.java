/*
 * Two-value code set for the order of the credit appropriation calculation, exposed through
 * AbstractEnum: getId returns the string code ("0" or "1") and getDescricao returns a description
 * decoded once per constant in the constructor.
 */
package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum CalculoApropriacaoCredito implements AbstractEnum<String> {

	MAIOR_PARA_MENOR_INICIO_SALDO_ANTERIOR("0"),
	MENOR_PARA_MAIOR_INICIO_SALDO_ANTERIOR("1");

	private final String id;
	private final String descricao;

	private CalculoApropriacaoCredito(String id) {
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

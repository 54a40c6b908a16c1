/*
 * Lists CARTAO, PIX, CARTEIRA_DIGITAL and TRANSFERENCIA as ids "1" to "4", each with a descricao
 * produced once by XorStringDecoderA.decode in the constructor.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum Tipo1601 implements AbstractEnum<String> {

	CARTAO("1"),
	PIX("2"),
	CARTEIRA_DIGITAL("3"),
	TRANSFERENCIA("4");

	private final String id;
	private final String descricao;

	private Tipo1601(String id) {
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

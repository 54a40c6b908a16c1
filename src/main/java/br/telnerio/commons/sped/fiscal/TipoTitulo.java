/*
 * Maps five title constants to two-digit string codes; OUTROS has ordinal 4 but code "99", so code
 * and position diverge.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoTitulo implements AbstractEnum<String> {

	DUPLICATA("00"),
	CHEQUE("01"),
	PROMISSORIA("02"),
	RECIBO("03"),
	OUTROS("99");

	private final String id;
	private final String descricao;

	private TipoTitulo(String id) {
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

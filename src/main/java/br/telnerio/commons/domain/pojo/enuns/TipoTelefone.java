/*
 * Distinguishes landline (TELEFONE, 0) from mobile (CELULAR, 1) numbers, each constant carrying
 * the input mask returned by getMascara.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoTelefone implements AbstractEnum<Integer> {

	TELEFONE(0, XorStringDecoderA.decode("")),
	CELULAR(1, XorStringDecoderA.decode(""));

	private final Integer id;
	private final String descricao;
	private final String mascara;

	/**
	 * The mask comes from the argument, while descricao is set by a separate decode call.
	 */
	private TipoTelefone(Integer id, String mascara) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.mascara = mascara;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public String getMascara() {
		return mascara;
	}

	@Override
	public String toString() {
		return descricao;
	}
}

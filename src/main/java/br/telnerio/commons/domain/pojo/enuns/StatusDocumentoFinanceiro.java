/*
 * Unlike the Integer-keyed status enums, keys each financial document state by a String id, which
 * is itself produced by XorStringDecoderA.decode, alongside a separately decoded description.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;

import unnamed.XorStringDecoderA;

public enum StatusDocumentoFinanceiro implements AbstractEnum<String> {

	ABERTO(XorStringDecoderA.decode("")),
	SUBSTITUIDO(XorStringDecoderA.decode("")),
	QUITADO(XorStringDecoderA.decode("")),
	BAIXADO(XorStringDecoderA.decode("")),
	CANCELADO(XorStringDecoderA.decode("")),
	EXCLUIDO(XorStringDecoderA.decode(""));

	private final String id;
	private final String descricao;

	private StatusDocumentoFinanceiro(String id) {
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

	public boolean in(StatusDocumentoFinanceiro... valores) {
		return Arrays.asList(valores).contains(this);
	}

	/**
	 * Gives the description, not the id, so code that needs the key must call getId.
	 */
	@Override
	public String toString() {
		return descricao;
	}
}

/*
 * Keys the event states NORMAL, ESTORNADO and CANCELADO by a String id rather than a number; both
 * the id and the description come from XorStringDecoderA.decode.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum StatusEvento implements AbstractEnum<String> {

	NORMAL(XorStringDecoderA.decode("")),
	ESTORNADO(XorStringDecoderA.decode("")),
	CANCELADO(XorStringDecoderA.decode(""));

	private final String id;
	private final String descricao;

	private StatusEvento(String id) {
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

	@Override
	public String toString() {
		return descricao;
	}
}

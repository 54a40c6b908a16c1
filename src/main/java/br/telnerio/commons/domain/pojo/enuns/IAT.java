/*
 * Two-constant enum keyed by one-letter String ids: A for ARREDONDAMENTO and T for TRUNCAMENTO. It
 * exposes the id through AbstractEnum<String> and uses a decoded descricao as its toString.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum IAT implements AbstractEnum<String> {

	ARREDONDAMENTO("A"),
	TRUNCAMENTO("T");

	private final String id;
	private final String descricao;

	private IAT(String id) {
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

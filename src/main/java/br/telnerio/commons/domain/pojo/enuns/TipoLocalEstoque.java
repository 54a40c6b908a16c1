/*
 * Holds the stock location kinds. TERCEIROS is the only constant, with id 1 rather than 0, so its
 * ordinal() and getId() differ.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoLocalEstoque implements AbstractEnum<Integer> {

	TERCEIROS(1);

	private final Integer id;
	private final String descricao;

	private TipoLocalEstoque(Integer id) {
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

	@Override
	public String toString() {
		return descricao;
	}
}

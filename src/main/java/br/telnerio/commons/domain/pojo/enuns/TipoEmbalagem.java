/*
 * Says whether a package is used for VENDA (0), COMPRAVENDA (1) or COMPRA (2), exposing that id
 * and a descricao built in the constructor.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoEmbalagem implements AbstractEnum<Integer> {

	VENDA(0),
	COMPRAVENDA(1),
	COMPRA(2);

	private final Integer id;
	private final String descricao;

	private TipoEmbalagem(Integer id) {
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

/*
 * Enum of sort keys CODIGO, NOME and DATA with Integer ids 0, 1 and 2 in declaration order.
 * getDescricao and toString both return the descricao decoded once in the constructor.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum OrdenacaoClienteSemVenda implements AbstractEnum<Integer> {

	CODIGO(0),
	NOME(1),
	DATA(2);

	private final Integer id;
	private final String descricao;

	private OrdenacaoClienteSemVenda(Integer id) {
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

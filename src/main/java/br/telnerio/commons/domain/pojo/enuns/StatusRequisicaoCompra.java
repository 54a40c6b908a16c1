/*
 * Keys ABERTA, CANCELADA and PROCESSADA to ids 0, 1 and 2; the description each gets from
 * XorStringDecoderA.decode is returned by getDescricao and toString.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum StatusRequisicaoCompra implements AbstractEnum<Integer> {

	ABERTA(0),
	CANCELADA(1),
	PROCESSADA(2);

	private final Integer id;
	private final String descricao;

	private StatusRequisicaoCompra(Integer id) {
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

/*
 * Numbers the warehouse requisition states ATENDIDO, APROVADO, CANCELADO, ESTORNADO and EDICAO
 * from 0 to 4, each with a description from XorStringDecoderA.decode returned by getDescricao and
 * toString.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum StatusRequisicaoAlmoxarifado implements AbstractEnum<Integer> {

	ATENDIDO(0),
	APROVADO(1),
	CANCELADO(2),
	ESTORNADO(3),
	EDICAO(4);

	private final Integer id;
	private final String descricao;

	private StatusRequisicaoAlmoxarifado(Integer id) {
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

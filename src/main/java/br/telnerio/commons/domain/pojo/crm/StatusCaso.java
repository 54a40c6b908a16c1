/*
 * Two-state case status, open with id 0 and closed with id 1; TipoStatus refers to it through its
 * status field.
 */
package br.telnerio.commons.domain.pojo.crm;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum StatusCaso implements AbstractEnum<Integer> {

	ABERTO(0),
	ENCERRADO(1);

	private final Integer id;
	private final String descricao;

	/**
	 * The description is fixed at construction and is also what toString returns.
	 */
	private StatusCaso(Integer id) {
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

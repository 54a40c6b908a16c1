/*
 * Enumerates the three case kinds with ids 0 to 2, exposing id and description through
 * AbstractEnum.
 */
package br.telnerio.commons.domain.pojo.crm;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum IdentificadorTipoCaso implements AbstractEnum<Integer> {

	ATENDIMENTO(0),
	RECADO(1),
	TAREFA(2);

	private final Integer id;
	private final String descricao;

	/**
	 * Each constant keeps the id passed in its declaration; the description is produced once by
	 * XorStringDecoderA and reused by toString.
	 */
	private IdentificadorTipoCaso(Integer id) {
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

/*
 * Enumerates the three CRM case scopes, mapping each to an integer id and a description for the
 * AbstractEnum contract.
 */
package br.telnerio.commons.domain.pojo.crm;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum EscopoCRM implements AbstractEnum<Integer> {

	CASOS_SETOR(0),
	MEUS_CASOS(1),
	TODOS_CASOS(2);

	private final Integer id;
	private final String descricao;

	/**
	 * Runs once per constant; descricao is fixed here and serves both getDescricao and toString.
	 */
	private EscopoCRM(Integer id) {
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

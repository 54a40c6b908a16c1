/*
 * Two visibility values for a case, ids 0 and 1, each exposing its id and a description through
 * AbstractEnum.
 */
package br.telnerio.commons.domain.pojo.crm;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

/**
 * Quem pode ver o caso: todos os envolvidos, inclusive o cliente, ou apenas a equipe interna.
 */
public enum VisibilidadeCaso implements AbstractEnum<Integer> {

	PUBLICO(0),
	INTERNO(1);

	private final Integer id;
	private final String descricao;

	/**
	 * Descricao is assigned once per constant here and shared by getDescricao and toString, so
	 * both always agree.
	 */
	private VisibilidadeCaso(Integer id) {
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

/*
 * Filter operators for a column of enumerated values, contains or does not contain, with ids 1 and
 * 2; NAO_FILTRAR uses -1. toString returns the decoded description, so components that render the
 * constant through toString show that text.
 */
package br.telnerio.desktop.grid;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoFiltroColunaEnum implements AbstractEnum<Integer> {

	NAO_FILTRAR(-1),
	CONTENHA(1),
	NAO_CONTENHA(2);

	private final Integer id;
	private final String descricao;

	private TipoFiltroColunaEnum(Integer id) {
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

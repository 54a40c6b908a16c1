/*
 * Filter operators for a numeric column, with ids 1 to 5 and NAO_FILTRAR at -1. The description is
 * decoded once per constant when the enum loads and serves both getDescricao and toString.
 */
package br.telnerio.desktop.grid;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoFiltroColunaNumero implements AbstractEnum<Integer> {

	NAO_FILTRAR(-1),
	IGUAL_A(1),
	DEFERENTE_DE(2),
	MAIOR_IGUAL(3),
	MENOR_IGUAL(4),
	ENTRE(5);

	private final Integer id;
	private final String descricao;

	private TipoFiltroColunaNumero(Integer id) {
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

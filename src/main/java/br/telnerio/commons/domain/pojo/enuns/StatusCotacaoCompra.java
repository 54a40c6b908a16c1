/*
 * Attaches to each quotation state an Integer id, a java.awt.Color and a description from
 * XorStringDecoderA.decode; in checks whether the state is among those passed.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.awt.Color;
import java.util.Arrays;

import unnamed.XorStringDecoderA;

public enum StatusCotacaoCompra implements AbstractEnum<Integer> {

	FECHADO(0, Color.GREEN),
	CANCELADO(1, Color.LIGHT_GRAY),
	ABERTO(2, Color.WHITE);

	private final Integer id;
	private final String descricao;
	private final Color cor;

	private StatusCotacaoCompra(Integer id, Color cor) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.cor = cor;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public Color getCor() {
		return cor;
	}

	/**
	 * Returns false when called with no arguments; it compares through List.contains, so repeating
	 * a value in valores does not change the result.
	 */
	public boolean in(StatusCotacaoCompra... valores) {
		return Arrays.asList(valores).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}

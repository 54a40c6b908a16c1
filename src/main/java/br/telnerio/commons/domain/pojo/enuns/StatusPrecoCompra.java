/*
 * Gives PRECO_ALTERADO_USUARIO, PRECO_ALTERADO and SEM_ALTERACAO ids 0 to 2 and the java.awt
 * colours ORANGE, YELLOW and WHITE, with a description from XorStringDecoderA.decode returned by
 * toString.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.awt.Color;

import unnamed.XorStringDecoderA;

public enum StatusPrecoCompra implements AbstractEnum<Integer> {

	PRECO_ALTERADO_USUARIO(0, Color.ORANGE),
	PRECO_ALTERADO(1, Color.YELLOW),
	SEM_ALTERACAO(2, Color.WHITE);

	private final Integer id;
	private final String descricao;
	private final Color cor;

	private StatusPrecoCompra(Integer id, Color cor) {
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

	@Override
	public String toString() {
		return descricao;
	}
}

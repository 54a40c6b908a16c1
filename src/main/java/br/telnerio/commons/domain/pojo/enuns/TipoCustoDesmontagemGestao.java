/*
 * Cost bases: acquisition cost or cost, each with or without loss. Ids run 1 to 4, so each id is
 * its ordinal plus one.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;

import unnamed.XorStringDecoderA;

public enum TipoCustoDesmontagemGestao implements AbstractEnum<Integer> {

	CUSTO_AQUISICAO(1),
	CUSTO_AQUISICAO_PERDA(2),
	CUSTO(3),
	CUSTO_PERDA(4);

	private final Integer id;
	private final String descricao;

	private TipoCustoDesmontagemGestao(Integer id) {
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

	/**
	 * Membership test over the arguments. For example, CUSTO_PERDA.in(CUSTO, CUSTO_PERDA) is true,
	 * and a call with no arguments returns false.
	 */
	public boolean in(TipoCustoDesmontagemGestao... valores) {
		return Arrays.asList(valores).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}

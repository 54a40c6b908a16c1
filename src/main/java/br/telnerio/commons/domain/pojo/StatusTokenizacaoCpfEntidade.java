/*
 * States of CPF tokenization for one entity, with explicit ids 0 to 3 returned by getId;
 * declaration order does not affect them, and toString gives the same descricao as getDescricao.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum StatusTokenizacaoCpfEntidade implements AbstractEnum<Integer> {

	CPF_INVALIDO(0),
	NAO_TOKENIZADO(1),
	PROCESSANDO(2),
	TOKENIZADO(3);

	private final Integer id;
	private final String descricao;

	private StatusTokenizacaoCpfEntidade(Integer id) {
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

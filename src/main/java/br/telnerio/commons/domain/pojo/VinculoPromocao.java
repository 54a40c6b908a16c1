/*
 * Lists what a promotion can be linked to, each constant carrying a fixed integer id from 0 to 5
 * that is exposed through AbstractEnum.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum VinculoPromocao implements AbstractEnum<Integer> {

	COMBINACAO(0),
	EMBALAGEM(1),
	FAMILIA(2),
	FORNECEDOR(3),
	GRUPO(4),
	PRODUTO(5);

	/**
	 * getId returns these explicit numbers, not ordinal(), so reordering the constants leaves each
	 * id unchanged, for example PRODUTO stays 5.
	 */
	private final Integer id;
	private final String descricao;

	private VinculoPromocao(Integer id) {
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

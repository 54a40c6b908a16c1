/*
 * Lists what a promotion can be keyed on, each constant holding a fixed Integer id from 0 to 4 and
 * a description set once in the constructor, which toString also returns.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum PromocaoPor implements AbstractEnum<Integer> {

	COMBINACAO(0),
	FAMILIA(1),
	FORNECEDOR(2),
	GRUPO(3),
	PRODUTO(4);

	private final Integer id;
	private final String descricao;

	private PromocaoPor(Integer id) {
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

/*
 * Lists the states of a contract sale item, each pairing a fixed Integer id from 0 to 4 with a
 * description built once in the constructor and returned by getDescricao and toString.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum StatusContratoVendaItem implements AbstractEnum<Integer> {

	CANCELADO(0),
	DEGUSTACAO(1),
	DEGUSTACAO_ENCERRADA(2),
	EXCLUIDO(3),
	NORMAL(4);

	private final Integer id;
	private final String descricao;

	private StatusContratoVendaItem(Integer id) {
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

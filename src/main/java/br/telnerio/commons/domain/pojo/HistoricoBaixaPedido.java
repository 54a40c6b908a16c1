/*
 * Fixed set of three constants, each with an explicit integer id and a description that both
 * getDescricao and toString return, meeting the AbstractEnum<Integer> contract.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum HistoricoBaixaPedido implements AbstractEnum<Integer> {

	NOTA_SAIDA(0),
	NOTA_ENTRADA(1),
	CANCELAMENTO_PEDIDO(2);

	/**
	 * Ids are given explicitly rather than taken from ordinal(), so reordering the constants does
	 * not change them.
	 */
	private final Integer id;
	private final String descricao;

	private HistoricoBaixaPedido(Integer id) {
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

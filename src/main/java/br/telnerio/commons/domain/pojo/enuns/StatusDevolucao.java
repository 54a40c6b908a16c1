/*
 * Numbers the return states NOTA_FISCAL through FINANCEIRO from 0 to 4 and gives each a
 * description from XorStringDecoderA.decode, which getDescricao and toString return.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum StatusDevolucao implements AbstractEnum<Integer> {

	NOTA_FISCAL(0),
	PDV(1),
	FECHADO(2),
	CANCELADO(3),
	FINANCEIRO(4);

	private final Integer id;
	private final String descricao;

	private StatusDevolucao(Integer id) {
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

/*
 * Enum of seven order and delivery stages whose ids follow declaration order from 0 to 6, so getId
 * equals ordinal(). toString returns the decoded descricao.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum SituacaoEvlarix implements AbstractEnum<Integer> {

	EM_PEDIDO(0),
	EM_PREPARO(1),
	PRONTO(2),
	EM_ENTREGA(3),
	ENTREGUE(4),
	ENTREGA_CANCELADA(5),
	PEDIDO_EFETUADO(6);

	private final Integer id;
	private final String descricao;

	private SituacaoEvlarix(Integer id) {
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

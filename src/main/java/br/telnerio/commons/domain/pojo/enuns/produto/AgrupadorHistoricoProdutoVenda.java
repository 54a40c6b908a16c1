/*
 * Chooses how a product's sales history is grouped, by week with id 0 or by day with id 1, with
 * the description used as the display text through toString.
 */
package br.telnerio.commons.domain.pojo.enuns.produto;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum AgrupadorHistoricoProdutoVenda implements AbstractEnum<Integer> {

	SEMANA(0),
	DIA(1);

	private final Integer id;
	private final String descricao;

	private AgrupadorHistoricoProdutoVenda(Integer id) {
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

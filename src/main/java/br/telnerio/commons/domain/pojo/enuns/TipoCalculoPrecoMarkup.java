/*
 * Markup counterpart of TipoCalculoPrecoMarkdown. The shared names MARKUP and MARKDOWN carry ids 0
 * and 5 here but 5 and 2 there, so ids must not be compared across the two types.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoCalculoPrecoMarkup implements AbstractEnum<Integer> {

	MARKUP(0),
	PRECO_MANUAL(1),
	PRECO_AUTOMATICO(2),
	MARKUP_MINIMO_MAXIMO_ATUAL(3),
	AVISO(4),
	MARKDOWN(5);

	private final Integer id;
	private final String descricao;

	private TipoCalculoPrecoMarkup(Integer id) {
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

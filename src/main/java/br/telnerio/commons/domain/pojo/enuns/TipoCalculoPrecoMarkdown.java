/*
 * Lists the markdown pricing calculation kinds, with ids 0 to 5 in declaration order. toString
 * returns the decoded description rather than the constant name, so valueOf cannot turn that text
 * back into a constant.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoCalculoPrecoMarkdown implements AbstractEnum<Integer> {

	PRECO_MANUAL(0),
	PRECO_AUTOMATICO(1),
	MARKDOWN(2),
	MARKDOWN_MINIMO_MAXIMO_ATUAL(3),
	AVISO(4),
	MARKUP(5);

	private final Integer id;
	private final String descricao;

	private TipoCalculoPrecoMarkdown(Integer id) {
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

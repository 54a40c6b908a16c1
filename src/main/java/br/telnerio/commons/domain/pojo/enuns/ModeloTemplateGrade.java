/*
 * Grid template modes MODO_DISTRIBUICAO (0) and MODO_CADASTRO_TEMPLATE (1). Each has only the
 * AbstractEnum id and a descricao from XorStringDecoderA.decode, which toString returns.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum ModeloTemplateGrade implements AbstractEnum<Integer> {

	MODO_DISTRIBUICAO(0),
	MODO_CADASTRO_TEMPLATE(1);

	private final Integer id;
	private final String descricao;

	private ModeloTemplateGrade(Integer id) {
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

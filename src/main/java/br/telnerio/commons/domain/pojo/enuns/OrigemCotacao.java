/*
 * Enum of two quotation origins, REQUISICAO (0) and GESTAO_COMPRA (1). It exposes the Integer id
 * through AbstractEnum and the decoded descricao through getDescricao and toString.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum OrigemCotacao implements AbstractEnum<Integer> {

	REQUISICAO(0),
	GESTAO_COMPRA(1);

	private final Integer id;
	private final String descricao;

	private OrigemCotacao(Integer id) {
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

package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum SituacaoNfe implements AbstractEnum<Integer> {

	CANCELADA(0),
	AUTORIZADA(1),
	DENEGADA(2);

	private final Integer id;
	private final String descricao;

	private SituacaoNfe(Integer id) {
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

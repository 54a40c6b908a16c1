package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum StatusEvento implements AbstractEnum<Integer> {

	NORMAL(0),
	ESTORNADO(1),
	CANCELADO(2);

	private final Integer id;
	private final String descricao;

	private StatusEvento(Integer id) {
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

package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoRetiradaSituacao implements AbstractEnum<Integer> {

	RETIRADO(0),
	PENDENTE(1),
	TODOS(2);

	private final Integer id;
	private final String descricao;

	private TipoRetiradaSituacao(Integer id) {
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

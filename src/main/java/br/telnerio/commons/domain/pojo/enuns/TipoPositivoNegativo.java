package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoPositivoNegativo implements AbstractEnum<Integer> {

	TODOS(0),
	POSITIVO(1),
	NEGATIVO(2);

	private final Integer id;
	private final String descricao;

	private TipoPositivoNegativo(Integer id) {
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

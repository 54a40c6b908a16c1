package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum EnumTipoRecalculoPath implements AbstractEnum<Integer> {

	TODOS_ATIVOS(0),
	SOMENTE_ZERADOS(1),
	SOMENTE_MOVIMENTOS(2);

	private final Integer id;
	private final String descricao;

	private EnumTipoRecalculoPath(Integer id) {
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

package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum ModeloImpressaoInventario implements AbstractEnum<Integer> {

	SIMPLIFICADOS(0),
	POR_PRODUTO(1);

	private final Integer id;
	private final String descricao;

	private ModeloImpressaoInventario(Integer id) {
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

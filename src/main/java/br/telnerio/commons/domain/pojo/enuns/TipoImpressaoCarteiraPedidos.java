package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoImpressaoCarteiraPedidos implements AbstractEnum<Integer> {

	TODOS(0),
	SOMENTE_PEDIDO_VENDAS(1);

	private final Integer id;
	private final String descricao;

	private TipoImpressaoCarteiraPedidos(Integer id) {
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

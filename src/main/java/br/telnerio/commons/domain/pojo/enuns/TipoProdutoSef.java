package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoProdutoSef implements AbstractEnum<Integer> {

	MERCADORIA(0),
	MATERIA_PRIMA(1),
	EMBALAGEM(2),
	FABRICACAO(3),
	ACABADO(4),
	INTERMEDIARIO(5),
	BENS_ALMOXARIFADO(6),
	OUTROS(7);

	private final Integer id;
	private final String descricao;

	private TipoProdutoSef(Integer id) {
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

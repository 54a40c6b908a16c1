package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum StatusDocumentoFinanceiro implements AbstractEnum<Integer> {

	ABERTO(0),
	SUBSTITUIDO(1),
	QUITADO(2),
	BAIXADO(3),
	CANCELADO(4),
	EXCLUIDO(5);

	private final Integer id;
	private final String descricao;

	private StatusDocumentoFinanceiro(Integer id) {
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

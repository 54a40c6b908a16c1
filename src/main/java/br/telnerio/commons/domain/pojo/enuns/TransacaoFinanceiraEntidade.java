package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TransacaoFinanceiraEntidade implements AbstractEnum<Integer> {

	PROPRIO(0),
	MERCADOPAGO(1),
	PAGSEGURO(2),
	CIELO(3),
	OUTROS(4);

	private final Integer id;
	private final String descricao;

	private TransacaoFinanceiraEntidade(Integer id) {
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

package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoEmissaoNotaFiscal implements AbstractEnum<Integer> {

	PROPRIA(0),
	TERCEIROS(1);

	private final Integer id;
	private final String descricao;

	private TipoEmissaoNotaFiscal(Integer id) {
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

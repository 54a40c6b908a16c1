package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoServicoCaixaEmail implements AbstractEnum<Integer> {

	GOOGLE(0, XorStringDecoderA.decode("")),
	PERSONALIZADO(1, XorStringDecoderA.decode(""));

	private final Integer id;
	private final String descricao;
	private final String tokenType;

	private TipoServicoCaixaEmail(Integer id, String tokenType) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.tokenType = tokenType;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public String getTokenType() {
		return tokenType;
	}

	@Override
	public String toString() {
		return descricao;
	}
}

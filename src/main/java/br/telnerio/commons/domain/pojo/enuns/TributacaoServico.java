package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TributacaoServico implements AbstractEnum<Integer> {

	TRIBUTADO(0),
	NAO_TRIBUTADO(1),
	ISENTO(2),
	SUBSTITUICAO_TRIBUTARIA(3);

	private final Integer id;
	private final String descricao;

	private TributacaoServico(Integer id) {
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

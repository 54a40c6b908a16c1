package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoQuantidadeProducao implements AbstractEnum<Integer> {

	RENDIMENTO_FICHA_TECNICA(0, 0),
	UNIDADE_PRINCIPAL_PRODUTO(1, 1);

	private final Integer id;
	private final String descricao;
	private final Integer tipoQuantidadeRegistroProducao;

	private TipoQuantidadeProducao(Integer id, Integer tipoQuantidadeRegistroProducao) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.tipoQuantidadeRegistroProducao = tipoQuantidadeRegistroProducao;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public Integer getTipoQuantidadeRegistroProducao() {
		return tipoQuantidadeRegistroProducao;
	}

	@Override
	public String toString() {
		return descricao;
	}
}

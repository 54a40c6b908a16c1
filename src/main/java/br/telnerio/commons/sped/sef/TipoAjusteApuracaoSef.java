package br.telnerio.commons.sped.sef;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoAjusteApuracaoSef implements AbstractEnum<String> {

	DEBITO_000("000"),
	ESTORNO_CREDITO_010("010"),
	CREDITO_040("040"),
	ESTORNO_DEBITO_050("050"),
	DEDUCAO_090("090");

	private final String id;
	private final String descricao;

	private TipoAjusteApuracaoSef(String id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}
}

package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum IndicadorApuracaoIpi implements AbstractEnum<String> {

	MENSAL("0"),
	DECENDIAL("1");

	private final String id;
	private final String descricao;

	private IndicadorApuracaoIpi(String id) {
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

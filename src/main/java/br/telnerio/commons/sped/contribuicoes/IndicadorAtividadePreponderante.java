package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum IndicadorAtividadePreponderante implements AbstractEnum<String> {

	INDUSTRIAL("1"),
	PRESTADOR_SERVICOS("2"),
	COMERCIO("3"),
	FINANCEIRA("4"),
	IMOBILIARIA("5"),
	OUTROS("9");

	private final String id;
	private final String descricao;

	private IndicadorAtividadePreponderante(String id) {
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

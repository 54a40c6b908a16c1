/*
 * Credit origin code set with a single constant, ACAO, code "01". Its description is decoded once
 * in the constructor and returned by getDescricao.
 */
package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum IndicadorOrigemCredito implements AbstractEnum<String> {

	ACAO("01");

	private final String id;
	private final String descricao;

	private IndicadorOrigemCredito(String id) {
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

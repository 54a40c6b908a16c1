/*
 * CFOP findings raised during XML import, CFOP_NAO_CADASTRADA with id 0 and CFOP_ASSOCIADA with id
 * 1. Each has a decoded description that toString returns.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoCriticaImportacaoCfopXmlNfe implements AbstractEnum<Integer> {

	CFOP_NAO_CADASTRADA(0),
	CFOP_ASSOCIADA(1);

	private final Integer id;
	private final String descricao;

	private TipoCriticaImportacaoCfopXmlNfe(Integer id) {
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

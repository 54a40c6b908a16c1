/*
 * Two constants keyed by the String ids S and N. getId gives the code, and toString gives the
 * descricao set through XorStringDecoderA.decode in the constructor.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

/** Indicador de escala relevante do produto (indEscala da NF-e): S produzido em escala relevante, N nao relevante. */
public enum IndicadorEscalaRelevante implements AbstractEnum<String> {

	RELEVANTE("S"),
	NAO_RELEVANTE("N");

	private final String id;
	private final String descricao;

	private IndicadorEscalaRelevante(String id) {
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

	@Override
	public String toString() {
		return descricao;
	}
}

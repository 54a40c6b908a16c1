/*
 * Single-constant enum of collection document models: GNRE with String id "1". Adding a model only
 * needs a new constant with its own id.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum ModeloDocumentoArrecadacao implements AbstractEnum<String> {

	GNRE("1");

	private final String id;
	private final String descricao;

	private ModeloDocumentoArrecadacao(String id) {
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

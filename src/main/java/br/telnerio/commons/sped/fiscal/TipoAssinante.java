/*
 * Six subscriber kinds with ids "1" to "6", OUTROS last; getId returns the id string and
 * getDescricao the text XorStringDecoderA.decode produced when the constant was built.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoAssinante implements AbstractEnum<String> {

	COMERCIAL_INDUSTRIAL("1"),
	PODER_PUBLICO("2"),
	RESIDENCIAL("3"),
	PUBLICO("4"),
	SEMI_PUBLICO("5"),
	OUTROS("6");

	private final String id;
	private final String descricao;

	private TipoAssinante(String id) {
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

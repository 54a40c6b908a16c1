/*
 * Maps the two apuracao modes to one-character string ids, CONSOLIDADOS as "1" and
 * INDIVIDUALIZADOS as "2"; getId returns exactly that string, and getDescricao returns a value
 * fixed when the constant is built.
 */
package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoApuracao implements AbstractEnum<String> {

	CONSOLIDADOS("1"),
	INDIVIDUALIZADOS("2");

	private final String id;
	private final String descricao;

	private TipoApuracao(String id) {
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

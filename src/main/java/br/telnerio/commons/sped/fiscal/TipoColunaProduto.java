/*
 * Two constants, CODIGO_ANTERIOR "1" and NOME_ANTERIOR "2"; getId returns the id and getDescricao
 * the text XorStringDecoderA.decode produced in the constructor.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

/**
 * Dado do produto cuja alteracao gera o registro 0205.
 */
public enum TipoColunaProduto implements AbstractEnum<String> {

	CODIGO_ANTERIOR("1"),
	NOME_ANTERIOR("2");

	private final String id;
	private final String descricao;

	private TipoColunaProduto(String id) {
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

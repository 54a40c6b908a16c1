/*
 * Splits product records into PRODUTO and SERVICO; unlike most sibling enums the id is a String
 * produced by a decode call per constant, so AbstractEnum is typed on String here.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoRegistroProduto implements AbstractEnum<String> {

	PRODUTO(XorStringDecoderA.decode("")),
	SERVICO(XorStringDecoderA.decode(""));

	private final String id;
	private final String descricao;

	private TipoRegistroProduto(String id) {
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

/*
 * Same three names and ids as TipoCusto but a separate type, so its constants are neither equal to
 * nor interchangeable with TipoCusto ones despite matching ids.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoCustoBaseCalculoPreco implements AbstractEnum<String> {

	CUSTO("0"),
	CUSTO_MEDIO("1"),
	CUSTO_AQUISICAO("2");

	private final String id;
	private final String descricao;

	private TipoCustoBaseCalculoPreco(String id) {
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

/*
 * Maps three outgoing-operation constants to the string codes "0" to "2" for AbstractEnum;
 * descricao comes from one XorStringDecoderA.decode call per constant.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoOperacaoSaidaDrcst implements AbstractEnum<String> {

	VENDA_CONSUMIDOR_FINAL("0"),
	VENDA_OUTRA_UF("1"),
	VENDA_SIMPLES_NACIONAL("2");

	private final String id;
	private final String descricao;

	private TipoOperacaoSaidaDrcst(String id) {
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

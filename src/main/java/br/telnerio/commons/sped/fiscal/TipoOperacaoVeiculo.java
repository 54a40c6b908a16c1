/*
 * Maps four vehicle-operation constants to string codes; the codes jump from "2" to "9", so OUTROS
 * has ordinal 3 while getId returns "9".
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoOperacaoVeiculo implements AbstractEnum<String> {

	VENDA_DA_CONCESSIONARIA("0"),
	FATURAMENTO_DIRETO("1"),
	VENDA_DIRETA("2"),
	OUTROS("9");

	private final String id;
	private final String descricao;

	private TipoOperacaoVeiculo(String id) {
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

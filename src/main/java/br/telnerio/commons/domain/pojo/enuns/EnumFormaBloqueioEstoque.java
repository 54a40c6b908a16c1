/*
 * Two ways of blocking stock, by expected balance (0) or current balance (1); each description
 * comes from XorStringDecoderA and is the text form.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum EnumFormaBloqueioEstoque implements AbstractEnum<Integer> {

	POR_SALDO_PREVISTO(0),
	POR_SALDO_ATUAL(1);

	private final Integer id;
	private final String descricao;

	private EnumFormaBloqueioEstoque(Integer id) {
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

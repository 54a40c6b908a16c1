/*
 * Payment-condition scopes with integer ids 0 to 2. Each descricao is set by
 * XorStringDecoderA.decode at construction, and toString returns it.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;

import unnamed.XorStringDecoderA;

public enum EscopoCondicaoPagamento implements AbstractEnum<Integer> {

	VENDA(0),
	COMPRA(1),
	COMPRA_VENDA(2);

	private final Integer id;
	private final String descricao;

	private EscopoCondicaoPagamento(Integer id) {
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

	/**
	 * True when this constant is among the arguments; calling it with no arguments gives false.
	 */
	public boolean in(EscopoCondicaoPagamento... valores) {
		return Arrays.asList(valores).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}

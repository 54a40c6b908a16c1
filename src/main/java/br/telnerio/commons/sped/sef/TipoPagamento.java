/*
 * Payment kind of a document (cash, term or non-onerous) with single-digit ids "0" to "2" exposed
 * by getId; all three descriptions come from the same decode call.
 */
package br.telnerio.commons.sped.sef;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoPagamento implements AbstractEnum<String> {

	A_VISTA("0"),
	A_PRAZO("1"),
	NAO_ONEROSA("2");

	private final String id;
	private final String descricao;

	private TipoPagamento(String id) {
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

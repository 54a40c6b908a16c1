/*
 * Three outcomes, NAO_ENCONTRADO, STATUS_INVALIDO and SUBSTITUIDO_NAO_CANCELADO, with ids "0" to
 * "2"; getId and getDescricao return the values fixed when each constant is built.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoDocumentoFiscalSpedNaoEncontrado implements AbstractEnum<String> {

	NAO_ENCONTRADO("0"),
	STATUS_INVALIDO("1"),
	SUBSTITUIDO_NAO_CANCELADO("2");

	private final String id;
	private final String descricao;

	private TipoDocumentoFiscalSpedNaoEncontrado(String id) {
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

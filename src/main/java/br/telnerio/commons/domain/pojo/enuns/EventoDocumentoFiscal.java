/*
 * Fiscal-document events with integer ids 0 to 4 in declaration order, so ordinal and id coincide.
 * descricao is set by XorStringDecoderA.decode and returned by both getDescricao and toString.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum EventoDocumentoFiscal implements AbstractEnum<Integer> {

	IMPORTACAO(0),
	DENEGACAO(1),
	AUTORIZACAO(2),
	CANCELAMENTO(3),
	ENCERRAMENTO(4);

	private final Integer id;
	private final String descricao;

	private EventoDocumentoFiscal(Integer id) {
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

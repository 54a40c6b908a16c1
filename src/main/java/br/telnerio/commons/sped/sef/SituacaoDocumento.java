/*
 * Document status codes with two-character ids; every constant's description comes from the same
 * decode call, and isConsiderarValores splits the statuses into those with and without amounts.
 */
package br.telnerio.commons.sped.sef;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum SituacaoDocumento implements AbstractEnum<String> {

	NORMAL("00"),
	CANCELADA("02"),
	DENEGADA("04"),
	INUTILIZADA("05"),
	COMPLEMENTO("06"),
	CONTINGENCIA_SCAN("07");

	private final String id;
	private final String descricao;

	private SituacaoDocumento(String id) {
		this.id = id;
		// Every constant passes the same argument, so all of them share one description value.
		this.descricao = XorStringDecoderA.decode("");
	}

	@Override
	public String getId() {
		return id;
	}

	/** Documentos cancelados, denegados ou inutilizados são escriturados sem valores. */
	public boolean isConsiderarValores() {
		return this != CANCELADA && this != DENEGADA && this != INUTILIZADA;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}
}

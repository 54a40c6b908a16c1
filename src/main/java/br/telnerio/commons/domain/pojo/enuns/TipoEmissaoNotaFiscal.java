/*
 * Unlike its neighbours, this enum uses String ids, "0" for PROPRIA and "1" for TERCEIROS, so
 * lookups must compare with equals on strings, not with integers.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoEmissaoNotaFiscal implements AbstractEnum<String> {

	PROPRIA("0"),
	TERCEIROS("1");

	private final String id;
	private final String descricao;

	private TipoEmissaoNotaFiscal(String id) {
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

/*
 * Inventory reason codes stored as two-character, zero-padded Strings "01" to "06". Compare them
 * as text: "01" does not equal "1", and parsing them to numbers drops the padding.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum MotivoInventario implements AbstractEnum<String> {

	PERIODO("01"),
	REGIME("02"),
	BAIXA("03"),
	TRIBUTACAO("04"),
	FISCO("05"),
	SUBSTITUICAO_TRIBUTARIA("06");

	private final String id;
	private final String descricao;

	private MotivoInventario(String id) {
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

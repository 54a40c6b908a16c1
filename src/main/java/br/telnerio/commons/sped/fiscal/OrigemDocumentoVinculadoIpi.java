/*
 * Origin of a linked IPI document, with String ids "0" to "3" plus "9" for OUTROS. As in the other
 * coded enums here, the ids are not ordinals.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum OrigemDocumentoVinculadoIpi implements AbstractEnum<String> {

	SEFAZ("0"),
	JUSTICA_FEDERAL("1"),
	JUSTICA_ESTADUAL("2"),
	SECEX_RFB("3"),
	OUTROS("9");

	private final String id;
	private final String descricao;

	private OrigemDocumentoVinculadoIpi(String id) {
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

/*
 * Maps five freight constants to string codes for AbstractEnum; the codes are not the ordinals, so
 * OUTROS has ordinal 4 but getId returns "9".
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoFreteRedespacho implements AbstractEnum<String> {

	SEM_REDESPACHO("0"),
	REMETENTE("1"),
	DESTINATARIO("2"),
	EMITENTE("3"),
	OUTROS("9");

	private final String id;
	private final String descricao;

	private TipoFreteRedespacho(String id) {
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

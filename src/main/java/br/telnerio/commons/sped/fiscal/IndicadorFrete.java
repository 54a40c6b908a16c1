/*
 * Freight indicator codes as String ids "0" to "4" plus "9". Because "9" follows "4", the ordinal
 * and the id differ for SEM_COBRANCA_FRETE, so match on getId and not on ordinal().
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum IndicadorFrete implements AbstractEnum<String> {

	EMITENTE("0"),
	DESTINATARIO_REMETENTE("1"),
	TERCEIROS("2"),
	PROPRIO_REMETENTE("3"),
	PROPRIO_DESTINATARIO("4"),
	SEM_COBRANCA_FRETE("9");

	private final String id;
	private final String descricao;

	private IndicadorFrete(String id) {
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

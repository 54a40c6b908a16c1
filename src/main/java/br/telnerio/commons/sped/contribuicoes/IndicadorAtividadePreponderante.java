/*
 * Predominant activity codes "0" to "4", plus "9" for others. Because of the gap before "9", codes
 * can't be derived from ordinal(). Descriptions are decoded once per constant at construction.
 */
package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum IndicadorAtividadePreponderante implements AbstractEnum<String> {

	INDUSTRIAL("0"),
	PRESTADOR_SERVICOS("1"),
	COMERCIO("2"),
	FINANCEIRA("3"),
	IMOBILIARIA("4"),
	OUTROS("9");

	private final String id;
	private final String descricao;

	private IndicadorAtividadePreponderante(String id) {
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

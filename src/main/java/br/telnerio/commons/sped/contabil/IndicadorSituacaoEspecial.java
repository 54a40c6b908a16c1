/*
 * Special-situation indicators keyed by string codes so they are written as declared. NORMAL is
 * the only constant without a digit code.
 */
package br.telnerio.commons.sped.contabil;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum IndicadorSituacaoEspecial implements AbstractEnum<String> {

	NORMAL(""),
	ABERTURA("0"),
	CISAO("1"),
	FUSAO("2"),
	INCORPORACAO("3"),
	EXTINCAO("4");

	private final String id;
	private final String descricao;

	private IndicadorSituacaoEspecial(String id) {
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

/*
 * Service invoice operation codes: "0" for a service contracted and "1" for a service rendered.
 * getId returns the code, and getDescricao returns the description decoded at construction.
 */
package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum IndicadorOperacaoNotaServico implements AbstractEnum<String> {

	CONTRATADO("0"),
	PRESTADO("1");

	private final String id;
	private final String descricao;

	private IndicadorOperacaoNotaServico(String id) {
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

/*
 * Lists the two purposes of a generated file, codes 0 and 1, each with a description computed once
 * at construction and read through AbstractEnum.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum FinalidadeArquivo implements AbstractEnum<String> {

	ORIGINAL("0"),
	SUBSTITUTO("1");

	private final String id;
	private final String descricao;

	private FinalidadeArquivo(String id) {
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

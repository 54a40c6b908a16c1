/*
 * Content indicator for the SEDIF-SN file: a plain declaration has id "0" and a rectifying one has
 * id "1". Each constant's descricao is fixed in the constructor.
 */
package br.telnerio.commons.sped.sedifsn;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum ConteudoArquivo implements AbstractEnum<String> {

	DECLARACAO("0"),
	DECLARACAO_RETIFICADORA("1");

	private final String id;
	private final String descricao;

	private ConteudoArquivo(String id) {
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

/*
 * Whether the file carries fiscal documents (id "0") or none (id "1"). getId gives the code that
 * is written, and getDescricao gives a text fixed when each constant is built.
 */
package br.telnerio.commons.sped.sedifsn;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum IndicadorDocumentoContido implements AbstractEnum<String> {

	DOCUMENTOS_FISCAIS("0"),
	SEM_DOCUMENTOS("1");

	private final String id;
	private final String descricao;

	private IndicadorDocumentoContido(String id) {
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

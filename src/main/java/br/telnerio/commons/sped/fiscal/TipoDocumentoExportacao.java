/*
 * Three export declaration kinds with ids "0" to "2"; each getDescricao value is produced once by
 * XorStringDecoderA.decode when the constant is created and never changes afterwards.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoDocumentoExportacao implements AbstractEnum<String> {

	DECLARACAO_EXPORTACAO("0"),
	DECLARACAO_SIMPLIFICADA_EXPORTACAO("1"),
	DECLARACAO_UNICA_EXPORTACAO("2");

	private final String id;
	private final String descricao;

	private TipoDocumentoExportacao(String id) {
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

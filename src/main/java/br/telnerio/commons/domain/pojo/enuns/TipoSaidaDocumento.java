/*
 * Names where a generated document goes: a PDF on disk (PDF_DISCO, 0), the screen (TELA, 1) or a
 * PDF kept in memory (PDF_MEMORIA, 2).
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoSaidaDocumento implements AbstractEnum<Integer> {

	PDF_DISCO(0),
	TELA(1),
	PDF_MEMORIA(2);

	private final Integer id;
	private final String descricao;

	private TipoSaidaDocumento(Integer id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	@Override
	public String toString() {
		return descricao;
	}
}

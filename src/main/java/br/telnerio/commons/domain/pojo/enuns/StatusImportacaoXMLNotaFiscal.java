/*
 * Tracks the stages NOTA_IMPORTADA (0), PENDENTE (1) and CADASTROS_EFETUADOS (2), each with a
 * description from XorStringDecoderA.decode returned by toString.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum StatusImportacaoXMLNotaFiscal implements AbstractEnum<Integer> {

	NOTA_IMPORTADA(0),
	PENDENTE(1),
	CADASTROS_EFETUADOS(2);

	private final Integer id;
	private final String descricao;

	private StatusImportacaoXMLNotaFiscal(Integer id) {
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

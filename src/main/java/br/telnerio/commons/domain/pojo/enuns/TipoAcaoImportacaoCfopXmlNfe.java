/*
 * Action taken for a CFOP found while importing an NF-e XML: none (0), register (1) or associate
 * (2). toString returns the label decoded in the constructor.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoAcaoImportacaoCfopXmlNfe implements AbstractEnum<Integer> {

	SEM_ACAO(0),
	CADASTRAR(1),
	ASSOCIAR(2);

	private final Integer id;
	private final String descricao;

	private TipoAcaoImportacaoCfopXmlNfe(Integer id) {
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

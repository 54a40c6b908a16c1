/*
 * How taxes from an imported NF-e XML are handled, with ids 0 to 4 in declaration order, covering
 * CST, XML taxation and system taxation choices. toString gives the decoded label.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoAcaoImportacaoImpostosXmlNfe implements AbstractEnum<Integer> {

	INFORMAR_CST(0),
	SEM_ACAO(1),
	TRIBUTACAO_XML(2),
	NAO_INFORMAR_CST(3),
	TRIBUTACAO_SISTEMA(4);

	private final Integer id;
	private final String descricao;

	private TipoAcaoImportacaoImpostosXmlNfe(Integer id) {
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

/*
 * Service tax codes keyed by String ids of one or two letters, such as "S" and "NS". getId returns
 * the exact code and toString the decoded description.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

/**
 * Tributação do serviço (ISS) no PAF-ECF: S tributado, NS não tributado, IS isento, FS substituição tributária.
 */
public enum TributacaoServico implements AbstractEnum<String> {

	TRIBUTADO("S"),
	NAO_TRIBUTADO("NS"),
	ISENTO("IS"),
	SUBSTITUICAO_TRIBUTARIA("FS");

	private final String id;
	private final String descricao;

	private TributacaoServico(String id) {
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

	@Override
	public String toString() {
		return descricao;
	}
}

/*
 * Product tax codes keyed by a one-letter String id. Each constant also states whether ICMS makes
 * up the price.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

/**
 * Tributação do produto no PAF-ECF: T tributado, F substituição tributária, I isento, N não tributado.
 */
public enum TributacaoProduto implements AbstractEnum<String> {

	TRIBUTADO("T", true),
	SUBSTITUICAO_TRIBUTARIA("F", false),
	ISENTO("I", false),
	NAO_TRIBUTADO("N", false);

	private final String id;
	private final String descricao;
	/**
	 * True only for TRIBUTADO. The substitution, exempt and non-taxed constants all report false
	 * from isIcmsComporPreco.
	 */
	private final boolean icmsComporPreco;

	private TributacaoProduto(String id, boolean icmsComporPreco) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.icmsComporPreco = icmsComporPreco;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public boolean isIcmsComporPreco() {
		return icmsComporPreco;
	}

	@Override
	public String toString() {
		return descricao;
	}
}

/*
 * PIS/COFINS credit-type codes, with 1xx for domestic-market credits and 2xx for imports. getId
 * returns each code as a three-digit string, and the constructor decodes each constant's
 * description once.
 */
package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum CodigoTipoCreditoPisCofins implements AbstractEnum<String> {

	ALIQUOTA_BASICA_MERCADO_INTERNO("101"),
	ALIQUOTA_DIFERENCIADA_MERCADO_INTERNO("102"),
	ALIQUOTA_UNIDADE_MERCADO_INTERNO("103"),
	ESTOQUE_ABERTURA_MERCADO_INTERNO("104"),
	EMBALAGENS_REVENDA_MERCADO_INTERNO("105"),
	PRESUMIDO_AGROINDUSTRIA_MERCADO_INTERNO("106"),
	OUTROS_PRESUMIDOS_MERCADO_INTERNO("107"),
	IMPORTACAO_ALIQUOTA_BASICA("201"),
	IMPORTACAO_ALIQUOTA_DIFERENCIADA("202"),
	IMPORTACAO_ALIQUOTA_UNIDADE("203"),
	/**
	 * The catch-all codes 199 and 299 are declared last, so the order of values() and ordinal() is
	 * not numeric code order.
	 */
	OUTROS_CREDITOS_MERCADO_INTERNO("199"),
	OUTROS_CREDITOS_IMPORTACAO("299");

	private final String id;
	private final String descricao;

	private CodigoTipoCreditoPisCofins(String id) {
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

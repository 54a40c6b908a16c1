/*
 * Maps each IBS/CBS situation constant to its code string; getId returns that string and toString
 * the descricao from XorStringDecoderA.decode.
 */
package br.telnerio.commons.domain.pojo.enuns.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

/**
 * CST do IBS/CBS (a tabela de CST da reforma tributaria). O id e o codigo do layout, sempre com tres digitos (zeros a esquerda), como os documentos fiscais
 * o escrevem, a API de conformidade o entrega e a CST detalhada o guarda.
 */
public enum CSTIbsCbs implements AbstractEnum<String> {

	/**
	 * Codes must be compared as strings: parsing "010" to an int gives 10 and drops the leading
	 * zero. The fixed width also makes string order match numeric order, e.g. "200" sorts before
	 * "210".
	 */
	TRIBUTACAO_INTEGRAL("000"),
	ALIQUOTA_UNIFORME("010"),
	ALIQUOTA_UNIFORME_REDUZIDA("011"),
	ALIQUOTA_REDUZIDA("200"),
	ALIQUOTA_REDUZIDA_REDUTOR_BASE("210"),
	ALIQUOTA_FIXA("220"),
	ALIQUOTA_FIXA_PROPORCIONAL("221"),
	REDUCAO_BASE_CALCULO("222"),
	ISENCAO("400"),
	IMUNIDADE_NAO_INCIDENCIA("410"),
	DIFERIMENTO("510"),
	SUSPENSAO("550"),
	MONOFASICA("620"),
	TRANSFERENCIA_CREDITO("800"),
	AJUSTES("810"),
	REGIME_ESPECIFICO("820"),
	EXCLUSAO_BASE_CALCULO("830");

	private final String id;
	private final String descricao;

	private CSTIbsCbs(String id) {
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

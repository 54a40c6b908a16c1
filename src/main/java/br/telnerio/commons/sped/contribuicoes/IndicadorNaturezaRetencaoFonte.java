/*
 * Withholding-at-source nature codes: federal public administration bodies "01", federal entities
 * "02", private legal entities "03", cooperative payment "04", vehicle manufacturers "05" and
 * others "99". Codes are two-digit strings, and descriptions are decoded per constant.
 */
package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum IndicadorNaturezaRetencaoFonte implements AbstractEnum<String> {

	ORGAOS_ADMINISTRACAO_PUBLICA_FEDERAL("01"),
	ENTIDADES_ADMINISTRACAO_PUBLICA_FEDERAL("02"),
	PESSOAS_JURIDICAS_DIREITO_PRIVADO("03"),
	RECOLHIMENTO_SOCIEDADE_COOPERATIVA("04"),
	FABRICANTE_VEICULOS("05"),
	OUTRAS("99");

	private final String id;
	private final String descricao;

	private IndicadorNaturezaRetencaoFonte(String id) {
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

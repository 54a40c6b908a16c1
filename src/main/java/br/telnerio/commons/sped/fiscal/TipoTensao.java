/*
 * Maps fourteen constants to the two-digit string codes "01" to "14" that getId returns.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoTensao implements AbstractEnum<String> {

	/**
	 * The codes are zero-padded strings, so "01" and "1" are different values when compared with
	 * equals.
	 */
	A1("01"),
	A2("02"),
	A3("03"),
	A3A("04"),
	A4("05"),
	AS("06"),
	B1("07"),
	B1_BAIXA_RENDA("08"),
	B2("09"),
	B2_COOPERATIVA("10"),
	B2_IRRIGACAO("11"),
	B3("12"),
	B4A("13"),
	B4B("14");

	private final String id;
	private final String descricao;

	private TipoTensao(String id) {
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

/*
 * Sixteen colours keyed by two-digit string ids; each description comes from XorStringDecoderA at
 * construction and is also the text form.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum CorDenatran implements AbstractEnum<String> {

	/**
	 * Leading zeros are part of the id: EnumUtils.getPorId compares by text, so an id of 1 finds
	 * nothing while "01" finds AMARELO.
	 */
	AMARELO("01"),
	AZUL("02"),
	BEGE("03"),
	BRANCA("04"),
	CINZA("05"),
	DOURADA("06"),
	GRENA("07"),
	LARANJA("08"),
	MARROM("09"),
	PRATA("10"),
	PRETA("11"),
	ROSA("12"),
	ROXA("13"),
	VERDE("14"),
	VERMELHA("15"),
	FANTASIA("16");

	private final String id;
	private final String descricao;

	private CorDenatran(String id) {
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

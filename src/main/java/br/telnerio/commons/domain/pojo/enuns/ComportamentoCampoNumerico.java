/*
 * Declares three of the four zero-and-negative combinations; no constant accepts negatives while
 * refusing zero. Ids 0 to 2 are explicit, and toString gives the description.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

/**
 * Comportamento de um campo numerico quanto a zero e a valores negativos (ids de UnicoNumberField.COMPORTAMENTO_*).
 */
public enum ComportamentoCampoNumerico implements AbstractEnum<Integer> {

	PERMITE_ZERO_E_NEGATIVO(0),
	NAO_PERMITE_ZERO_E_NEGATIVO(1),
	PERMITE_ZERO_E_NAO_PERMITE_NEGATIVO(2);

	private final Integer id;
	private final String descricao;

	private ComportamentoCampoNumerico(Integer id) {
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

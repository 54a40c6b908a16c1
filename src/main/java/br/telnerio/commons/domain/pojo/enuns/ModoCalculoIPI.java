/*
 * IPI calculation modes, each with the number of decimal places used for its percentage.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum ModoCalculoIPI implements AbstractEnum<Integer> {

	UNIDADE(0, 4),
	ALIQUOTA(1, 2);

	private final Integer id;
	private final String descricao;
	/**
	 * UNIDADE carries 4 and ALIQUOTA 2. getCasasDecimaisPercentual only returns the value and
	 * applies no rounding itself.
	 */
	private final int casasDecimaisPercentual;

	private ModoCalculoIPI(Integer id, int casasDecimaisPercentual) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.casasDecimaisPercentual = casasDecimaisPercentual;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public int getCasasDecimaisPercentual() {
		return casasDecimaisPercentual;
	}

	@Override
	public String toString() {
		return descricao;
	}
}

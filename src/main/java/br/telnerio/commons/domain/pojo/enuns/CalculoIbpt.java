/*
 * Lists ALIQUOTA_MUNICIPAL, ALIQUOTA_ESTADUAL, ALIQUOTA_FEDERAL, FONTE and CHAVE with Integer ids
 * 0 to 4 in declaration order; toString returns the description, not the constant name.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum CalculoIbpt implements AbstractEnum<Integer> {

	ALIQUOTA_MUNICIPAL(0),
	ALIQUOTA_ESTADUAL(1),
	ALIQUOTA_FEDERAL(2),
	FONTE(3),
	CHAVE(4);

	private final Integer id;
	private final String descricao;

	private CalculoIbpt(Integer id) {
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

/*
 * Lists the PIS/COFINS taxation modes (by rate, by quantity, untaxed or other) with ids 0 to 3.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoTributacaoPisCofins implements AbstractEnum<Integer> {

	ALIQUOTA(0, XorStringDecoderA.decode("")),
	QUANTIDADE(1, XorStringDecoderA.decode("")),
	NAO_TRIBUTADO(2, XorStringDecoderA.decode("")),
	OUTROS(3, XorStringDecoderA.decode(""));

	private final Integer id;
	private final String descricao;

	/**
	 * Unlike most sibling enums, the description is a constructor argument, so each constant sets
	 * its own text directly.
	 */
	private TipoTributacaoPisCofins(Integer id, String descricao) {
		this.id = id;
		this.descricao = descricao;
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

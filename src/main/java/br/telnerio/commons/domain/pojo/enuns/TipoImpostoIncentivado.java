/*
 * Enumerates the taxes that can be incentivized, ICMS, PIS and COFINS, with ids 0 to 2 in
 * declaration order. Each exposes a descricao through toString.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoImpostoIncentivado implements AbstractEnum<Integer> {

	ICMS(0),
	PIS(1),
	COFINS(2);

	private final Integer id;
	private final String descricao;

	private TipoImpostoIncentivado(Integer id) {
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

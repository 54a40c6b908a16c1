/*
 * Depreciation calculation modes: PROPORCIONAL (0), INTEGRAL_15_DIAS (1) and INTEGRAL_PRIMEIRO_MES
 * (2). Ids follow declaration order, and each constant carries a decoded description.
 */
package br.telnerio.commons.domain.pojo.enuns.ativoimobilizado;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum ModoCalculoDepreciacao implements AbstractEnum<Integer> {

	PROPORCIONAL(0),
	INTEGRAL_15_DIAS(1),
	INTEGRAL_PRIMEIRO_MES(2);

	private final Integer id;
	private final String descricao;

	private ModoCalculoDepreciacao(Integer id) {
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

/*
 * Enum of special taxation regimes whose ids start at 1, not 0, so each id is ordinal()+1. For
 * example, MEI has ordinal 4 and id 5. toString returns the decoded descricao.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum RegimeEspecialTributacao implements AbstractEnum<Integer> {

	MICROEMPRESA_MUNICIPAL(1),
	ESTIMATIVA(2),
	SOCIEDADE_PROFISSIONAIS(3),
	COOPERATIVA(4),
	MEI(5),
	ME_EPP_SIMPLES_NACIONAL(6);

	private final Integer id;
	private final String descricao;

	private RegimeEspecialTributacao(Integer id) {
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

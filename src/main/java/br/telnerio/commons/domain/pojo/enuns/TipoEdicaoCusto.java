/*
 * Two-valued switch for cost editing, NAO_ALTERAR (0) and ALTERAR (1). isAlterar is true only for
 * ALTERAR, so it gives the same result as checking this == ALTERAR.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;

import unnamed.XorStringDecoderA;

public enum TipoEdicaoCusto implements AbstractEnum<Integer> {

	NAO_ALTERAR(0),
	ALTERAR(1);

	private final Integer id;
	private final String descricao;

	private TipoEdicaoCusto(Integer id) {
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

	public boolean isAlterar() {
		return Arrays.asList(ALTERAR).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}

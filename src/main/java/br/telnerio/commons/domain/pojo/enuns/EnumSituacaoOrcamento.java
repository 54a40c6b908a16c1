/*
 * Budget situations with ids 0 to 2, where SELECIONE at 0 comes before APROVADO and REPROVADO;
 * descriptions come from XorStringDecoderA and serve as toString.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum EnumSituacaoOrcamento implements AbstractEnum<Integer> {

	SELECIONE(0),
	APROVADO(1),
	REPROVADO(2);

	private final Integer id;
	private final String descricao;

	private EnumSituacaoOrcamento(Integer id) {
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

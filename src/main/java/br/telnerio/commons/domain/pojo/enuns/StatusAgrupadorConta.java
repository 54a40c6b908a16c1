/*
 * Enum of account grouping progress, AGRUPANDO at id 0 and CONCLUIDO at id 1, implementing
 * AbstractEnum<Integer>. toString returns the decoded descricao.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum StatusAgrupadorConta implements AbstractEnum<Integer> {

	AGRUPANDO(0),
	CONCLUIDO(1);

	private final Integer id;
	private final String descricao;

	private StatusAgrupadorConta(Integer id) {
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

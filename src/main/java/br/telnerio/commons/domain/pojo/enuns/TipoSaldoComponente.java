/*
 * Chooses which component balance is considered: PREVISTO (0), NENHUM (1), AMBOS (2) or ATUAL (3);
 * AMBOS sits between the single options rather than last.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoSaldoComponente implements AbstractEnum<Integer> {

	PREVISTO(0),
	NENHUM(1),
	AMBOS(2),
	ATUAL(3);

	private final Integer id;
	private final String descricao;

	private TipoSaldoComponente(Integer id) {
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

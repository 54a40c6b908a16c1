/*
 * Cancellation states PENDENTE (0) through AUTORIZADO (4), each storing an explicit Integer id
 * that getId returns and a description that toString returns.
 */
package br.telnerio.commons.domain.pojo.enuns.pafecf;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum CancelamentoOperacaoStatus implements AbstractEnum<Integer> {

	PENDENTE(0),
	AUTORIZANDO(1),
	ERRO(2),
	REJEITADO(3),
	AUTORIZADO(4);

	private final Integer id;
	private final String descricao;

	/**
	 * The id is kept as passed and is never checked against ordinal().
	 */
	private CancelamentoOperacaoStatus(Integer id) {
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

/*
 * Enumerates lot balance filters, COM_SALDO with id 0 and SEM_SALDO with id 1. Each exposes its id
 * through getId and its descricao through toString.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoFiltroSaldoPosicaoLote implements AbstractEnum<Integer> {

	COM_SALDO(0),
	SEM_SALDO(1);

	private final Integer id;
	private final String descricao;

	private TipoFiltroSaldoPosicaoLote(Integer id) {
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

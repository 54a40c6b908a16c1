/*
 * Ties each financial integration mode to a TipoFinanceiro and derives a TipoAcaoFinanceiro from
 * it. NENHUM, with id 0, carries null for both, so callers must check the result before using it.
 */
package br.telnerio.commons.domain.pojo.enuns;

import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import unnamed.XorStringDecoderA;

public enum TipoIntegracaoFinanceiro implements AbstractEnum<Integer> {

	NENHUM(0, null),
	RECEBER(1, TipoFinanceiro.RECEBER),
	PAGAR(2, TipoFinanceiro.PAGAR);

	private final Integer id;
	private final String descricao;
	private final TipoFinanceiro tipoFinanceiro;

	private TipoIntegracaoFinanceiro(Integer id, TipoFinanceiro tipoFinanceiro) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.tipoFinanceiro = tipoFinanceiro;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	/**
	 * Null for NENHUM, because its constructor argument is null.
	 */
	public TipoFinanceiro getTipoFinanceiro() {
		return tipoFinanceiro;
	}

	/** Acao dos tipos de documento financeiro que a integracao gera. */
	public TipoAcaoFinanceiro getTipoAcao() {
		// Chosen by identity: RECEBER maps to TipoAcaoFinanceiro.RECEBER and PAGAR to PAGAR.
		// NENHUM fails both tests and returns null.
		return this == RECEBER ? TipoAcaoFinanceiro.RECEBER : this == PAGAR ? TipoAcaoFinanceiro.PAGAR : null;
	}

	@Override
	public String toString() {
		return descricao;
	}
}

/*
 * Links each sales contract movement to the license movement it produces, which in turn carries an
 * entry or exit direction. For example, ATIVACAO maps to AJUSTE_SAIDA, and therefore to
 * TipoMovimentoLicenca.SAIDA.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoMovimentacaoContratoVenda implements AbstractEnum<Integer> {

	ATIVACAO(0, TipoMovimentacaoLicenca.AJUSTE_SAIDA),
	DESATIVACAO(1, TipoMovimentacaoLicenca.AJUSTE_ENTRADA),
	/**
	 * CANCELAMENTO_SEM_MOVIMENTO maps to null, so chaining getTipoMovimentoLicenca() onto its
	 * getTipoMovimentacaoLicenca() throws NullPointerException.
	 */
	CANCELAMENTO_SEM_MOVIMENTO(2, null);

	private final Integer id;
	private final String descricao;
	private final TipoMovimentacaoLicenca tipoMovimentacaoLicenca;

	private TipoMovimentacaoContratoVenda(Integer id, TipoMovimentacaoLicenca tipoMovimentacaoLicenca) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.tipoMovimentacaoLicenca = tipoMovimentacaoLicenca;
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
	 * Null only for CANCELAMENTO_SEM_MOVIMENTO. DESATIVACAO gives AJUSTE_ENTRADA, whose direction
	 * is ENTRADA.
	 */
	public TipoMovimentacaoLicenca getTipoMovimentacaoLicenca() {
		return tipoMovimentacaoLicenca;
	}

	@Override
	public String toString() {
		return descricao;
	}
}

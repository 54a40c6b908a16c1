/*
 * Immutable line of a receipt, built from one query row: entity, current account, financial action
 * type and amount.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;

import java.math.BigDecimal;

public class DadosRecebimentoDetalhe {

	private final Long idEntidade;
	private final Long idContaCorrente;
	private final TipoAcaoFinanceiro tipoAcaoFinanceiro;
	private final BigDecimal valor;

	public DadosRecebimentoDetalhe(Long idEntidade, Long idContaCorrente, TipoAcaoFinanceiro tipoAcaoFinanceiro, BigDecimal valor) {
		this.idEntidade = idEntidade;
		this.idContaCorrente = idContaCorrente;
		this.tipoAcaoFinanceiro = tipoAcaoFinanceiro;
		// A null amount becomes zero, so getValor never returns null and sums over the details
		// need no null checks.
		this.valor = valor == null ? BigDecimal.ZERO : valor;
	}

	public Long getIdEntidade() {
		return idEntidade;
	}

	public Long getIdContaCorrente() {
		return idContaCorrente;
	}

	public TipoAcaoFinanceiro getTipoAcaoFinanceiro() {
		return tipoAcaoFinanceiro;
	}

	public BigDecimal getValor() {
		return valor;
	}
}

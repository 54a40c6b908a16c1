/*
 * Accumulates, for one source document identified by origem and idOrigem, the payments attributed
 * to products and services and to others. It keeps these beside the document's institution and
 * intermediary codes and its total and service amounts. Those document fields are fixed at
 * construction, and only the two payment totals change afterwards.
 */
package br.telnerio.commons.sped.fiscal;

import java.math.BigDecimal;

public class Rateio1601 {

	private int origem;
	private Long idOrigem;
	private String codigoInstituicao;
	private String codigoIntermediador;
	private BigDecimal valorTotalDocumento;
	private BigDecimal valorServicoTotalDocumento;
	/**
	 * Both accumulators start at zero, so the soma methods can add to them without a null check on
	 * the field.
	 */
	private BigDecimal valorPagamentoProdutoServico = BigDecimal.ZERO;
	private BigDecimal valorPagamentoOutros = BigDecimal.ZERO;

	public Rateio1601(int origem, Long idOrigem, String codigoInstituicao, String codigoIntermediador, BigDecimal valorTotalDocumento,
			BigDecimal valorServicoTotalDocumento) {
		this.origem = origem;
		this.idOrigem = idOrigem;
		this.codigoInstituicao = codigoInstituicao;
		this.codigoIntermediador = codigoIntermediador;
		this.valorTotalDocumento = valorTotalDocumento;
		this.valorServicoTotalDocumento = valorServicoTotalDocumento;
	}

	public int getOrigem() {
		return origem;
	}

	public Long getIdOrigem() {
		return idOrigem;
	}

	public String getCodigoInstituicao() {
		return codigoInstituicao;
	}

	public String getCodigoIntermediador() {
		return codigoIntermediador;
	}

	public BigDecimal getValorTotalDocumento() {
		return valorTotalDocumento;
	}

	public BigDecimal getValorServicoTotalDocumento() {
		return valorServicoTotalDocumento;
	}

	public BigDecimal getValorPagamentoProdutoServico() {
		return valorPagamentoProdutoServico;
	}

	public BigDecimal getValorPagamentoOutros() {
		return valorPagamentoOutros;
	}

	/**
	 * Ignores a null argument and returns this so calls can be chained. For example, from zero,
	 * adding 10 and then 5.50 leaves 15.50.
	 */
	public Rateio1601 somaValorPagamentoProdutoServico(BigDecimal valor) {
		if (valor != null) {
			this.valorPagamentoProdutoServico = this.valorPagamentoProdutoServico.add(valor);
		}
		return this;
	}

	/**
	 * Accumulates into valorPagamentoOutros with the same null rule and chaining as
	 * somaValorPagamentoProdutoServico.
	 */
	public Rateio1601 somaValorCartaoOutros(BigDecimal valor) {
		if (valor != null) {
			this.valorPagamentoOutros = this.valorPagamentoOutros.add(valor);
		}
		return this;
	}
}

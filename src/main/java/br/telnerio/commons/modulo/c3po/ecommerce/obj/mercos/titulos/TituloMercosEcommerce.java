/*
 * Represents one receivable title: customer and order ids, document number, instalment number, due
 * and payment dates, amount, notes and an excluded flag. Unlike the other types here, dates are
 * LocalDate rather than strings, and no field is annotated.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.titulos;

import java.math.BigDecimal;
import java.time.LocalDate;

public class TituloMercosEcommerce {

	private boolean excluido;
	/**
	 * codigoClienteMercos is a nullable Long, while codigoPedidoMercos below is a primitive long
	 * that defaults to 0.
	 */
	private Long codigoClienteMercos;
	private String numeroDocumento;
	/**
	 * A primitive int, so an instalment number that was never set is 0, not null.
	 */
	private int numeroParcela;
	private LocalDate dataVencimento;
	/**
	 * A nullable LocalDate; nothing here relates it to dataVencimento or to valorDocumento.
	 */
	private LocalDate dataPagamento;
	/**
	 * A BigDecimal stored as given; nothing here checks its sign or scale.
	 */
	private BigDecimal valorDocumento;
	private long codigoPedidoMercos;
	private String observacao;

	public boolean isExcluido() {
		return excluido;
	}

	public void setExcluido(boolean excluido) {
		this.excluido = excluido;
	}

	public Long getCodigoClienteMercos() {
		return codigoClienteMercos;
	}

	public void setCodigoClienteMercos(Long codigoClienteMercos) {
		this.codigoClienteMercos = codigoClienteMercos;
	}

	public String getNumeroDocumento() {
		return numeroDocumento;
	}

	public void setNumeroDocumento(String numeroDocumento) {
		this.numeroDocumento = numeroDocumento;
	}

	public int getNumeroParcela() {
		return numeroParcela;
	}

	public void setNumeroParcela(int numeroParcela) {
		this.numeroParcela = numeroParcela;
	}

	public LocalDate getDataVencimento() {
		return dataVencimento;
	}

	public void setDataVencimento(LocalDate dataVencimento) {
		this.dataVencimento = dataVencimento;
	}

	public LocalDate getDataPagamento() {
		return dataPagamento;
	}

	public void setDataPagamento(LocalDate dataPagamento) {
		this.dataPagamento = dataPagamento;
	}

	public BigDecimal getValorDocumento() {
		return valorDocumento;
	}

	public void setValorDocumento(BigDecimal valorDocumento) {
		this.valorDocumento = valorDocumento;
	}

	public long getCodigoPedidoMercos() {
		return codigoPedidoMercos;
	}

	public void setCodigoPedidoMercos(long codigoPedidoMercos) {
		this.codigoPedidoMercos = codigoPedidoMercos;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}
}

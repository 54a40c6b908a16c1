/*
 * Payment block of an order. It holds the installment count, the total including shipping, the
 * method, the billing address, the approval and payment dates and the total discount. Money values
 * are BigDecimal and dates stay as raw strings.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.pedido;

import java.math.BigDecimal;
import com.fasterxml.jackson.annotation.JsonProperty;

public class PedidoPagamentoCommerceHub2bEcommerce {

	@JsonProperty("installments")
	private Integer quantidadeParcelas;
	@JsonProperty("totalAmountPlusShipping")
	private BigDecimal totalComFrete;
	@JsonProperty("method")
	private String metodo;
	@JsonProperty("address")
	private PedidoEnderecoCommerceHub2bEcommerce enderecoCobranca;
	@JsonProperty("approvedDate")
	private String dataAprovacao;
	@JsonProperty("totalDiscount")
	private BigDecimal totalDesconto;
	@JsonProperty("paymentDate")
	private String dataPagamento;

	public Integer getQuantidadeParcelas() {
		return quantidadeParcelas;
	}

	public void setQuantidadeParcelas(Integer quantidadeParcelas) {
		this.quantidadeParcelas = quantidadeParcelas;
	}

	public BigDecimal getTotalComFrete() {
		return totalComFrete;
	}

	public void setTotalComFrete(BigDecimal totalComFrete) {
		this.totalComFrete = totalComFrete;
	}

	public String getMetodo() {
		return metodo;
	}

	public void setMetodo(String metodo) {
		this.metodo = metodo;
	}

	public PedidoEnderecoCommerceHub2bEcommerce getEnderecoCobranca() {
		return enderecoCobranca;
	}

	public void setEnderecoCobranca(PedidoEnderecoCommerceHub2bEcommerce enderecoCobranca) {
		this.enderecoCobranca = enderecoCobranca;
	}

	public String getDataAprovacao() {
		return dataAprovacao;
	}

	public void setDataAprovacao(String dataAprovacao) {
		this.dataAprovacao = dataAprovacao;
	}

	public BigDecimal getTotalDesconto() {
		return totalDesconto;
	}

	public void setTotalDesconto(BigDecimal totalDesconto) {
		this.totalDesconto = totalDesconto;
	}

	public String getDataPagamento() {
		return dataPagamento;
	}

	public void setDataPagamento(String dataPagamento) {
		this.dataPagamento = dataPagamento;
	}
}

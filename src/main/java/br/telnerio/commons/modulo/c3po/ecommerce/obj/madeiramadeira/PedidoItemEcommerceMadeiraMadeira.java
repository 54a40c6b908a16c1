/*
 * One order line with a product id, quantity, unit price and total price. precoTotal is stored,
 * not computed, so for 3 units at 10.50 the caller must set 31.50 itself.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.madeiramadeira;

import java.math.BigDecimal;

public class PedidoItemEcommerceMadeiraMadeira {

	private String idProduto;
	private BigDecimal precoTotal;
	/**
	 * This is an Integer rather than an int, so it can be null, and unboxing a null value throws
	 * NullPointerException.
	 */
	private Integer quantidade;
	private BigDecimal precoUnitario;

	public String getIdProduto() {
		return idProduto;
	}

	public void setIdProduto(String idProduto) {
		this.idProduto = idProduto;
	}

	public BigDecimal getPrecoTotal() {
		return precoTotal;
	}

	public void setPrecoTotal(BigDecimal precoTotal) {
		this.precoTotal = precoTotal;
	}

	public Integer getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(Integer quantidade) {
		this.quantidade = quantidade;
	}

	public BigDecimal getPrecoUnitario() {
		return precoUnitario;
	}

	public void setPrecoUnitario(BigDecimal precoUnitario) {
		this.precoUnitario = precoUnitario;
	}
}

/*
 * One order line, with id, SKU, name and BigDecimal quantity, sale price and discount.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.pedido;

import java.math.BigDecimal;

public class PedidoItemEcommerceClimba {

	private String id;
	/**
	 * SKU string of the item; it is the same kind of key as the sku in
	 * ProdutoVariacaoEcommerceClimba.
	 */
	private String sku;
	private String nome;
	/**
	 * BigDecimal, so fractional quantities such as 1.5 are kept exactly.
	 */
	private BigDecimal quantidade;
	/**
	 * Unit sale price as given; no line total is computed here.
	 */
	private BigDecimal precoVenda;
	/**
	 * Discount kept apart from the price; nothing here applies it, so 10.00 at 2.00 off stays two
	 * separate values.
	 */
	private BigDecimal desconto;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}

	public BigDecimal getPrecoVenda() {
		return precoVenda;
	}

	public void setPrecoVenda(BigDecimal precoVenda) {
		this.precoVenda = precoVenda;
	}

	public BigDecimal getDesconto() {
		return desconto;
	}

	public void setDesconto(BigDecimal desconto) {
		this.desconto = desconto;
	}
}

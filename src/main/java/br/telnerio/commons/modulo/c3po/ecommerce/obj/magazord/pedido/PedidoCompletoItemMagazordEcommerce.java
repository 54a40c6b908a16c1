/*
 * Describes one line of a complete order: an item id, the product's derivation code and EAN, and
 * four BigDecimal amounts. The quantity is a BigDecimal as well, so fractional values can be
 * stored, and intValue would silently turn 2.5 into 2.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.pedido;

import java.math.BigDecimal;

public class PedidoCompletoItemMagazordEcommerce {

	private Long idItem;
	private String codigoDerivacaoProduto;
	private String eanProduto;
	/**
	 * Use intValueExact when an int is needed, because it throws on a fractional part instead of
	 * dropping it.
	 */
	private BigDecimal quantidadesItens;
	private BigDecimal valorUnitarioItem;
	/**
	 * valorItem is stored as given. For 2 units at 15.00 with 3.00 off, nothing here computes or
	 * checks a value of 27.00.
	 */
	private BigDecimal valorItem;
	private BigDecimal valorDescontoItem;

	public Long getIdItem() {
		return idItem;
	}

	public void setIdItem(Long idItem) {
		this.idItem = idItem;
	}

	public String getCodigoDerivacaoProduto() {
		return codigoDerivacaoProduto;
	}

	public void setCodigoDerivacaoProduto(String codigoDerivacaoProduto) {
		this.codigoDerivacaoProduto = codigoDerivacaoProduto;
	}

	public String getEanProduto() {
		return eanProduto;
	}

	public void setEanProduto(String eanProduto) {
		this.eanProduto = eanProduto;
	}

	public BigDecimal getQuantidadesItens() {
		return quantidadesItens;
	}

	public void setQuantidadesItens(BigDecimal quantidadesItens) {
		this.quantidadesItens = quantidadesItens;
	}

	public BigDecimal getValorUnitarioItem() {
		return valorUnitarioItem;
	}

	public void setValorUnitarioItem(BigDecimal valorUnitarioItem) {
		this.valorUnitarioItem = valorUnitarioItem;
	}

	public BigDecimal getValorItem() {
		return valorItem;
	}

	public void setValorItem(BigDecimal valorItem) {
		this.valorItem = valorItem;
	}

	public BigDecimal getValorDescontoItem() {
		return valorDescontoItem;
	}

	public void setValorDescontoItem(BigDecimal valorDescontoItem) {
		this.valorDescontoItem = valorDescontoItem;
	}
}

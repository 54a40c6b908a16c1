/*
 * Maps one order line: unit price, full unit price, quantity, sale fee, the sold listing as a
 * nested Item, and a domain Produto. All amounts are BigDecimal, so money and fractional
 * quantities stay exact.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido;

import br.telnerio.commons.domain.pojo.Produto;
import java.math.BigDecimal;

import com.fasterxml.jackson.annotation.JsonProperty;

public class OrderItem {

	@JsonProperty("unit_price")
	private BigDecimal unitPrice;
	/**
	 * Binds by its field name. A line total is unitPrice.multiply(quantity); for example 19.90
	 * times 2 gives 39.80.
	 */
	private BigDecimal quantity;
	private Item item;
	/**
	 * Has no annotation, so it binds to a "produto" key if one appears and otherwise stays null
	 * until it is set in code.
	 */
	private Produto produto;
	@JsonProperty("full_unit_price")
	private BigDecimal fullUnitPrice;
	@JsonProperty("sale_fee")
	private BigDecimal saleFee;

	public BigDecimal getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(BigDecimal unitPrice) {
		this.unitPrice = unitPrice;
	}

	public BigDecimal getQuantity() {
		return quantity;
	}

	public void setQuantity(BigDecimal quantity) {
		this.quantity = quantity;
	}

	public Item getItem() {
		return item;
	}

	public void setItem(Item item) {
		this.item = item;
	}

	public Produto getProduto() {
		return produto;
	}

	public void setProduto(Produto produto) {
		this.produto = produto;
	}

	public BigDecimal getFullUnitPrice() {
		return fullUnitPrice;
	}

	public void setFullUnitPrice(BigDecimal fullUnitPrice) {
		this.fullUnitPrice = fullUnitPrice;
	}

	public BigDecimal getSaleFee() {
		return saleFee;
	}

	public void setSaleFee(BigDecimal saleFee) {
		this.saleFee = saleFee;
	}

	/**
	 * Anúncio vendido no item do pedido.
	 */
	public static class Item {

		private String id;
		private String title;
		/**
		 * Maps "seller_sku", while id and title bind by their field names.
		 */
		@JsonProperty("seller_sku")
		private String sellerSku;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getSellerSku() {
			return sellerSku;
		}

		public void setSellerSku(String sellerSku) {
			this.sellerSku = sellerSku;
		}
	}
}

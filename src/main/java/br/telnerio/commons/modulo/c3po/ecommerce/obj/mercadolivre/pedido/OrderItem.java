package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido;

import br.telnerio.commons.modulo.c3po.ecommerce.tos.Produto;
import java.math.BigDecimal;

public class OrderItem {

	private BigDecimal unitPrice;
	private BigDecimal quantity;
	private String item;
	private Produto produto;
	private BigDecimal fullUnitPrice;
	private String saleFee;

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

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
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

	public String getSaleFee() {
		return saleFee;
	}

	public void setSaleFee(String saleFee) {
		this.saleFee = saleFee;
	}
}

/*
 * Description and cost pair used in shipping.costs. The empty constructor lets JSON binding create
 * it, the two-argument one builds an entry, and cost is a BigDecimal so decimals are kept.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto;

import java.math.BigDecimal;

/**
 * Custo de frete customizado do anúncio (shipping.costs).
 */
public class ShippingCosts {

	private String description;
	private BigDecimal cost;

	public ShippingCosts() {
	}

	public ShippingCosts(String description, BigDecimal cost) {
		this.description = description;
		this.cost = cost;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public BigDecimal getCost() {
		return cost;
	}

	public void setCost(BigDecimal cost) {
		this.cost = cost;
	}
}

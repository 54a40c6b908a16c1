/*
 * Reads an order's payment details, with the method as text and installments as a count.
 * Installments is an int, so a missing or null value becomes 0.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DetalhePagamentoPedidoCommerceNuvemShopCommerce {

	@JsonProperty("method")
	private String metodo;
	@JsonProperty("installments")
	private int parcelas;

	public String getMetodo() {
		return metodo;
	}

	public void setMetodo(String metodo) {
		this.metodo = metodo;
	}

	public int getParcelas() {
		return parcelas;
	}

	public void setParcelas(int parcelas) {
		this.parcelas = parcelas;
	}
}

/*
 * Maps the method field of an order's payment into metodo, a string that is null when absent;
 * nothing here interprets it.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.pedido;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Pagamento do pedido do Magento; o método identifica a forma de pagamento na configuração do ecommerce.
 */
public class PedidoPagamentoMagentoEcommerce {

	@JsonProperty("method")
	private String metodo;

	public String getMetodo() {
		return metodo;
	}

	public void setMetodo(String metodo) {
		this.metodo = metodo;
	}
}

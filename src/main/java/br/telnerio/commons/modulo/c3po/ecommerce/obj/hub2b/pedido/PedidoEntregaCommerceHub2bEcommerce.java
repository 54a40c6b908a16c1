/*
 * Shipping block of an order: the freight price and the delivery address, read from price and
 * address.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.pedido;

import java.math.BigDecimal;
import com.fasterxml.jackson.annotation.JsonProperty;

public class PedidoEntregaCommerceHub2bEcommerce {

	@JsonProperty("price")
	private BigDecimal preco;
	@JsonProperty("address")
	private PedidoEnderecoCommerceHub2bEcommerce enderecoEnvio;

	public BigDecimal getPreco() {
		return preco;
	}

	public void setPreco(BigDecimal preco) {
		this.preco = preco;
	}

	public PedidoEnderecoCommerceHub2bEcommerce getEnderecoEnvio() {
		return enderecoEnvio;
	}

	public void setEnderecoEnvio(PedidoEnderecoCommerceHub2bEcommerce enderecoEnvio) {
		this.enderecoEnvio = enderecoEnvio;
	}
}

/*
 * Maps one entry of Magento's shipping_assignments: the shipping object, which holds an address,
 * so JSON shipping.address becomes getEnvio().getEnderecoEnvio().
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.pedido;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PedidoEnvioRemessaMagentoEcommerce {

	@JsonProperty("shipping")
	private PedidoEnvioRemessaMagentoEcommerce.Envio envio;

	public PedidoEnvioRemessaMagentoEcommerce.Envio getEnvio() {
		return envio;
	}

	public void setEnvio(PedidoEnvioRemessaMagentoEcommerce.Envio envio) {
		this.envio = envio;
	}

	/**
	 * Static nested class, so Jackson can build it without an instance of the outer class.
	 */
	public static class Envio {

		@JsonProperty("address")
		private PedidoEnderecoMagentoEcommerce enderecoEnvio;

		public PedidoEnderecoMagentoEcommerce getEnderecoEnvio() {
			return enderecoEnvio;
		}

		public void setEnderecoEnvio(PedidoEnderecoMagentoEcommerce enderecoEnvio) {
			this.enderecoEnvio = enderecoEnvio;
		}
	}
}

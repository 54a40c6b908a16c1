/*
 * Maps an order's extension attributes, keeping only shipping_assignments as a list; each element
 * leads through shipping to the delivery address.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.pedido;

import java.util.List;
import com.fasterxml.jackson.annotation.JsonProperty;

public class PedidoExtensaoAtributoMagentoEcommerce {

	@JsonProperty("shipping_assignments")
	private List<PedidoEnvioRemessaMagentoEcommerce> listaEnvio;

	public List<PedidoEnvioRemessaMagentoEcommerce> getListaEnvio() {
		return listaEnvio;
	}

	public void setListaEnvio(List<PedidoEnvioRemessaMagentoEcommerce> listaEnvio) {
		this.listaEnvio = listaEnvio;
	}
}

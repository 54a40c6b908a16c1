/*
 * Wrapper for one element of the CustomerAddresses array: the address sits under the single key
 * CustomerAddress, one level below the array item, and is null when that key is missing.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.cliente;

import com.fasterxml.jackson.annotation.JsonProperty;

public class EnderecoClienteListaEcommerceTrayCommerce {

	@JsonProperty("CustomerAddress")
	private EnderecoClienteEcommerceTrayCommerce enderecoCliente;

	public EnderecoClienteEcommerceTrayCommerce getEnderecoCliente() {
		return enderecoCliente;
	}

	public void setEnderecoCliente(EnderecoClienteEcommerceTrayCommerce enderecoCliente) {
		this.enderecoCliente = enderecoCliente;
	}
}

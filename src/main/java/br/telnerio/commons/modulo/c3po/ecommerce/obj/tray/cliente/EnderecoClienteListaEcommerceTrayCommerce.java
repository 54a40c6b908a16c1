package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.cliente;

public class EnderecoClienteListaEcommerceTrayCommerce {

	private EnderecoClienteEcommerceTrayCommerce enderecoCliente;

	public EnderecoClienteEcommerceTrayCommerce getEnderecoCliente() {
		return enderecoCliente;
	}

	public void setEnderecoCliente(EnderecoClienteEcommerceTrayCommerce enderecoCliente) {
		this.enderecoCliente = enderecoCliente;
	}
}

package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido;

public class DadosComprador {

	private Comprador comprador;

	public Comprador getComprador() {
		return comprador;
	}

	public void setComprador(Comprador comprador) {
		this.comprador = comprador;
	}
}

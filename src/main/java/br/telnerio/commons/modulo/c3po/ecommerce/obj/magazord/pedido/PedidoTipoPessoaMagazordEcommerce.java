/*
 * One contact of an order's customer as two strings, a type and the contact value itself, used as
 * an element of PedidoCompletoMagazordEcommerce.contatoPessoa.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.pedido;

public class PedidoTipoPessoaMagazordEcommerce {

	private String tipo;
	private String contato;

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getContato() {
		return contato;
	}

	public void setContato(String contato) {
		this.contato = contato;
	}
}

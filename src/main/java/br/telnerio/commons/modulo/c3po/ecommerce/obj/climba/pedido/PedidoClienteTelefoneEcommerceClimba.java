/*
 * One customer phone, as a type string and a number string, both free text here.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.pedido;

public class PedidoClienteTelefoneEcommerceClimba {

	private String tipo;
	private String numero;

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}
}

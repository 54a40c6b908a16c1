/*
 * Holds one phone number as a String, matched to the numero key by field name.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.cliente;

public class ClienteTelefonesMercosEcommerce {

	private String numero;

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}
}

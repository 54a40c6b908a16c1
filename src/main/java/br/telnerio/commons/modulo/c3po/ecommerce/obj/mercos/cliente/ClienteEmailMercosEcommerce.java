/*
 * Holds one email string, matched by Jackson to the email key by name.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.cliente;

public class ClienteEmailMercosEcommerce {

	private String email;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}

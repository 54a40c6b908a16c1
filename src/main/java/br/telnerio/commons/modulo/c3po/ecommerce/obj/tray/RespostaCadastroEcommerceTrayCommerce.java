/*
 * Adds a String id to the inherited codigo field, which RespostaEcommerceTrayEcommerce reads from
 * the code key.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray;

public class RespostaCadastroEcommerceTrayCommerce extends RespostaEcommerceTrayEcommerce {

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}

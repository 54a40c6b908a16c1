/*
 * Reads a Tray response's code key into codigo; RespostaCadastroEcommerceTrayCommerce extends this
 * class to add an id.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RespostaEcommerceTrayEcommerce {

	@JsonProperty("code")
	private String codigo;

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}
}

/*
 * Wraps a listing description whose plain_text JSON key is bound to the texto field.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DescricaoMercadoLivre {

	@JsonProperty("plain_text")
	private String texto;

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}
}

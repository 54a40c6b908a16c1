/*
 * Category as read or written, with an id under id and a name under name; the Long id stays null
 * when absent.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CategoriaEcommerceWooCommerce {

	@JsonProperty("id")
	private Long idCategoria;
	@JsonProperty("name")
	private String nome;

	public Long getIdCategoria() {
		return idCategoria;
	}

	public void setIdCategoria(Long idCategoria) {
		this.idCategoria = idCategoria;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}
}

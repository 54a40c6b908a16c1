/*
 * Describes one product image as JSON: id and src bind by field name, while nome maps to the name
 * key. Variation updates reuse it as their single image.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ProdutoImagemEcommerceWooCommerce {

	private String id;
	private String src;
	@JsonProperty("name")
	private String nome;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}
}

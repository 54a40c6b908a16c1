/*
 * Describes a product attribute with name, id, slug, type and ordering, mapped to snake_case JSON
 * keys where annotated; id and slug use their bean names.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AtributoEcommerceWooCommerce {

	@JsonProperty("name")
	private String nome;
	/**
	 * The id is kept as a String, so a numeric JSON id is held as text.
	 */
	private String id;
	private String slug;
	@JsonProperty("type")
	private String tipo;
	/**
	 * Primitive boolean, so an absent has_archives reads as false and an unset object writes
	 * false.
	 */
	@JsonProperty("has_archives")
	private boolean temArquivo;
	@JsonProperty("order_by")
	private String ordem;

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSlug() {
		return slug;
	}

	public void setSlug(String slug) {
		this.slug = slug;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public boolean isTemArquivo() {
		return temArquivo;
	}

	public void setTemArquivo(boolean temArquivo) {
		this.temArquivo = temArquivo;
	}

	public String getOrdem() {
		return ordem;
	}

	public void setOrdem(String ordem) {
		this.ordem = ordem;
	}
}

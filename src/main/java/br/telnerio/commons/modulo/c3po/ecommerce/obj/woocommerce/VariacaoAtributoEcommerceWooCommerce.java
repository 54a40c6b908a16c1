/*
 * Binds one variation attribute from JSON: id maps by field name, name goes to nome, and option
 * goes to descricaoVariacao.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce;

import com.fasterxml.jackson.annotation.JsonProperty;

public class VariacaoAtributoEcommerceWooCommerce {

	private String id;
	@JsonProperty("name")
	private String nome;
	/**
	 * option holds the chosen value for the attribute whose label is in nome.
	 */
	@JsonProperty("option")
	private String descricaoVariacao;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getDescricaoVariacao() {
		return descricaoVariacao;
	}

	public void setDescricaoVariacao(String descricaoVariacao) {
		this.descricaoVariacao = descricaoVariacao;
	}
}

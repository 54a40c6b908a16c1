/*
 * One attribute entry for a product: id, name, position, visibility, variation flag and its option
 * values, mapped to snake_case JSON keys except id.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CadastroProdutoAtributoEcommerceWooCommerce {

	private String id;
	@JsonProperty("name")
	private String nome;
	@JsonProperty("position")
	private String posicao;
	/**
	 * Both flags are primitive booleans, so an unset entry sends visible and variation as false.
	 */
	@JsonProperty("visible")
	private boolean visivel;
	@JsonProperty("variation")
	private boolean variacao;
	/**
	 * Options go out as a JSON array of strings; a null array is written as null.
	 */
	@JsonProperty("options")
	private String[] opcoes;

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

	public String getPosicao() {
		return posicao;
	}

	public void setPosicao(String posicao) {
		this.posicao = posicao;
	}

	public boolean isVisivel() {
		return visivel;
	}

	public void setVisivel(boolean visivel) {
		this.visivel = visivel;
	}

	public boolean isVariacao() {
		return variacao;
	}

	public void setVariacao(boolean variacao) {
		this.variacao = variacao;
	}

	public String[] getOpcoes() {
		return opcoes;
	}

	public void setOpcoes(String[] opcoes) {
		this.opcoes = opcoes;
	}
}

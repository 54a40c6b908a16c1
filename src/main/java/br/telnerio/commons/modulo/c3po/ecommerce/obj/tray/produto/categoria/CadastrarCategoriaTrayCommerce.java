/*
 * Category fields for creation, mapped to snake_case JSON names where annotated and nested inside
 * the Category wrapper.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.categoria;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CadastrarCategoriaTrayCommerce {

	/**
	 * Boxed Long, so it can be left null instead of defaulting to 0.
	 */
	@JsonProperty("parent_id")
	private Long idCategoriaPai;
	@JsonProperty("name")
	private String nome;
	private String descricao;
	@JsonProperty("title")
	private String titulo;
	/**
	 * A primitive int, so it is written as 0 when never set; its JSON name is aceitacao.
	 */
	private int aceitacao;

	public Long getIdCategoriaPai() {
		return idCategoriaPai;
	}

	public void setIdCategoriaPai(Long idCategoriaPai) {
		this.idCategoriaPai = idCategoriaPai;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public int getAceitacao() {
		return aceitacao;
	}

	public void setAceitacao(int aceitacao) {
		this.aceitacao = aceitacao;
	}
}

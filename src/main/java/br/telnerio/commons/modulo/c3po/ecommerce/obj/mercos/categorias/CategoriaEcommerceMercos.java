/*
 * Maps one category record: id and categoria_pai_id become idCategoria and idPai, so categories
 * link to their parent by id, and ultima_alteracao stays a raw string.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.categorias;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CategoriaEcommerceMercos {

	/**
	 * Primitive boolean, so a missing excluido key reads as false.
	 */
	private boolean excluido;
	private String nome;
	@JsonProperty("id")
	private Long idCategoria;
	@JsonProperty("ultima_alteracao")
	private String ultimaAlteracao;
	/**
	 * Long allows null, so a category whose parent key is absent or null keeps no parent id
	 * instead of zero.
	 */
	@JsonProperty("categoria_pai_id")
	private Long idPai;

	public boolean isExcluido() {
		return excluido;
	}

	public void setExcluido(boolean excluido) {
		this.excluido = excluido;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public Long getIdCategoria() {
		return idCategoria;
	}

	public void setIdCategoria(Long idCategoria) {
		this.idCategoria = idCategoria;
	}

	public String getUltimaAlteracao() {
		return ultimaAlteracao;
	}

	public void setUltimaAlteracao(String ultimaAlteracao) {
		this.ultimaAlteracao = ultimaAlteracao;
	}

	public Long getIdPai() {
		return idPai;
	}

	public void setIdPai(Long idPai) {
		this.idPai = idPai;
	}
}

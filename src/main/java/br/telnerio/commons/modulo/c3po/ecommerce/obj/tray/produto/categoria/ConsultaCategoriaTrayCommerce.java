/*
 * One category as read from a query response: parent_id and name are mapped explicitly, while id
 * and descricao rely on matching bean names.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.categoria;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ConsultaCategoriaTrayCommerce {

	/**
	 * Kept as a String, so a numeric JSON id is held as text, the same as id.
	 */
	@JsonProperty("parent_id")
	private String idPai;
	private String id;
	private String descricao;
	@JsonProperty("name")
	private String nome;

	public String getIdPai() {
		return idPai;
	}

	public void setIdPai(String idPai) {
		this.idPai = idPai;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}
}

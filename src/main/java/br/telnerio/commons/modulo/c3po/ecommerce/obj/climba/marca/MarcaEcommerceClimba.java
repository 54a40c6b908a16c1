/*
 * Mutable bean for a brand with a string id, a name and a description.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.marca;

public class MarcaEcommerceClimba {

	/**
	 * Kept as a string, matching the idMarca string that ProdutoEcommerceClimba stores.
	 */
	private String id;
	private String nome;
	private String descricao;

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

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
}

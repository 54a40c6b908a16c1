/*
 * Category node that can form a tree. idPai names the parent by id, filhos holds child nodes
 * directly, and ordem gives the node's position. The same class serves for every level.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.categoria;

import java.util.ArrayList;
import java.util.List;

public class CategoriaEcommerceClimba {

	private String idPai;
	private String id;
	private String nome;
	private String descricao;
	/**
	 * Starts as an empty ArrayList, so a new object returns a non-null list, but setFilhos can
	 * replace it with null.
	 */
	private List<CategoriaEcommerceClimba> filhos = new ArrayList<>();
	/**
	 * Primitive long, so an order that is never set reads as 0, not null.
	 */
	private long ordem;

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

	public List<CategoriaEcommerceClimba> getFilhos() {
		return filhos;
	}

	public void setFilhos(List<CategoriaEcommerceClimba> filhos) {
		this.filhos = filhos;
	}

	public long getOrdem() {
		return ordem;
	}

	public void setOrdem(long ordem) {
		this.ordem = ordem;
	}
}

/*
 * In-memory category tree node: each node holds its own id, parent id and name, and its children
 * list starts empty, so callers can append through getFilhos without a null check.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.categoria;

import java.util.ArrayList;
import java.util.List;

public class CategoriaTrayEcommerce {

	private List<CategoriaTrayEcommerce> filhos = new ArrayList<>();
	private String nome;
	private String id;
	private String idPai;
	private String descricao;

	public List<CategoriaTrayEcommerce> getFilhos() {
		return filhos;
	}

	/**
	 * Replacing the list drops that guarantee; passing null makes getFilhos return null.
	 */
	public void setFilhos(List<CategoriaTrayEcommerce> filhos) {
		this.filhos = filhos;
	}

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

	public String getIdPai() {
		return idPai;
	}

	public void setIdPai(String idPai) {
		this.idPai = idPai;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
}

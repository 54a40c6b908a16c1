/*
 * Represents a category node as a recursive tree. Each node carries its id, level, parent id,
 * name, a menu flag and an active flag, and holds its children under "children_data" as nodes of
 * the same type. Jackson walks the nested arrays to build the whole tree from one JSON object.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.categoria;

import java.util.ArrayList;
import java.util.List;
import com.fasterxml.jackson.annotation.JsonProperty;

public class CategoriaProdutoMagentoEcommerce {

	/**
	 * Has no annotation, so it binds to the JSON key "id" by its name.
	 */
	private Long id;
	@JsonProperty("level")
	private Long nivel;
	@JsonProperty("parent_id")
	private Long idPai;
	@JsonProperty("name")
	private String nome;
	/**
	 * Primitive booleans default to false, so a missing include_in_menu or is_active reads as
	 * false, and both are always written.
	 */
	@JsonProperty("include_in_menu")
	private boolean incluirMenu;
	@JsonProperty("is_active")
	private boolean ativo;
	/**
	 * Starts as an empty list, so a leaf node or JSON without children_data yields an empty list
	 * rather than null, unless setListaFilhos is given null.
	 */
	@JsonProperty("children_data")
	private List<CategoriaProdutoMagentoEcommerce> listaFilhos = new ArrayList<>();

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getNivel() {
		return nivel;
	}

	public void setNivel(Long nivel) {
		this.nivel = nivel;
	}

	public Long getIdPai() {
		return idPai;
	}

	public void setIdPai(Long idPai) {
		this.idPai = idPai;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public boolean isIncluirMenu() {
		return incluirMenu;
	}

	public void setIncluirMenu(boolean incluirMenu) {
		this.incluirMenu = incluirMenu;
	}

	public boolean isAtivo() {
		return ativo;
	}

	public void setAtivo(boolean ativo) {
		this.ativo = ativo;
	}

	public List<CategoriaProdutoMagentoEcommerce> getListaFilhos() {
		return listaFilhos;
	}

	public void setListaFilhos(List<CategoriaProdutoMagentoEcommerce> listaFilhos) {
		this.listaFilhos = listaFilhos;
	}
}

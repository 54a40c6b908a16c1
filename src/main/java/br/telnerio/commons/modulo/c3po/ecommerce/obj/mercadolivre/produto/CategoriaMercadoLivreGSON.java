/*
 * Category node with an id, a name and an attribute type. pais is a list of the same type, so
 * nodes nest recursively, while filhos is a single String rather than a list. No Jackson
 * annotations are present, so each JSON key must match its field name.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto;

import java.util.List;

public class CategoriaMercadoLivreGSON {

	private String filhos;
	private List<CategoriaMercadoLivreGSON> pais;
	private String id;
	private String name;
	private String tipoAtributo;

	public String getFilhos() {
		return filhos;
	}

	public void setFilhos(String filhos) {
		this.filhos = filhos;
	}

	public List<CategoriaMercadoLivreGSON> getPais() {
		return pais;
	}

	public void setPais(List<CategoriaMercadoLivreGSON> pais) {
		this.pais = pais;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTipoAtributo() {
		return tipoAtributo;
	}

	public void setTipoAtributo(String tipoAtributo) {
		this.tipoAtributo = tipoAtributo;
	}
}

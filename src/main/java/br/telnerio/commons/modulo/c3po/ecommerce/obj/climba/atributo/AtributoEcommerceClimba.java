/*
 * Mutable bean for one attribute that holds its own string id, a display name and the string id of
 * its group.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.atributo;

public class AtributoEcommerceClimba {

	private String id;
	/**
	 * Refers to the group only by id; no group object is loaded or held here.
	 */
	private String idGrupoAtributo;
	private String nome;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIdGrupoAtributo() {
		return idGrupoAtributo;
	}

	public void setIdGrupoAtributo(String idGrupoAtributo) {
		this.idGrupoAtributo = idGrupoAtributo;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}
}

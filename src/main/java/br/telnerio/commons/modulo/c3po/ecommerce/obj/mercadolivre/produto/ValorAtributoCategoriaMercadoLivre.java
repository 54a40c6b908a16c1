/*
 * Holds one allowed value of a category attribute as id and name, with toString returning the name
 * instead of the id.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto;

public class ValorAtributoCategoriaMercadoLivre {

	private String id;
	private String name;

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

	@Override
	public String toString() {
		return name;
	}
}

/*
 * Holds an allowed unit's id and name as read from JSON; toString yields the name rather than the
 * id, so a null name gives a null string.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto;

/**
 * Unidade permitida para o valor de um atributo de categoria do Mercado Livre.
 */
public class UnidadeAtributoCategoriaMercadoLivre {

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

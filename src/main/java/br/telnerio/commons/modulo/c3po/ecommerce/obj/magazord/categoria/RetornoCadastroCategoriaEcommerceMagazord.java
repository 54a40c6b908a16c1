/*
 * Wraps the single category of a registration result, and getCategoria returns null until that
 * field is set.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.categoria;

public class RetornoCadastroCategoriaEcommerceMagazord {

	private CategoriaEcommerceMagazord categoria;

	public CategoriaEcommerceMagazord getCategoria() {
		return categoria;
	}

	public void setCategoria(CategoriaEcommerceMagazord categoria) {
		this.categoria = categoria;
	}
}

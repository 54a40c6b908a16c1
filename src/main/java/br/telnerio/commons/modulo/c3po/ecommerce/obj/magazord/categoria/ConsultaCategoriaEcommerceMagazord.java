/*
 * Wraps the category page in a single data field, so the list is reached through
 * getData().getListaCategorias().
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.categoria;

public class ConsultaCategoriaEcommerceMagazord {

	private CategoriaDataEcommerceMagazord data;

	public CategoriaDataEcommerceMagazord getData() {
		return data;
	}

	public void setData(CategoriaDataEcommerceMagazord data) {
		this.data = data;
	}
}

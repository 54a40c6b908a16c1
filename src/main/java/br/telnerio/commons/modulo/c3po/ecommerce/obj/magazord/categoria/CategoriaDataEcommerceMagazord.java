/*
 * One page of category results: the category list and a maisRegistros flag. Because the flag is a
 * primitive boolean, it reads false when never set, the same as an explicit false.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.categoria;

import java.util.List;

public class CategoriaDataEcommerceMagazord {

	private List<CategoriaEcommerceMagazord> listaCategorias;
	private boolean maisRegistros;

	public List<CategoriaEcommerceMagazord> getListaCategorias() {
		return listaCategorias;
	}

	public void setListaCategorias(List<CategoriaEcommerceMagazord> listaCategorias) {
		this.listaCategorias = listaCategorias;
	}

	public boolean isMaisRegistros() {
		return maisRegistros;
	}

	public void setMaisRegistros(boolean maisRegistros) {
		this.maisRegistros = maisRegistros;
	}
}

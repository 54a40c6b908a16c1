package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.categoria;

import java.util.List;

public class CategoriaDataEcommerceMagazord {

	private List<Object> listaCategorias;
	private boolean maisRegistros;

	public List<Object> getListaCategorias() {
		return listaCategorias;
	}

	public void setListaCategorias(List<Object> listaCategorias) {
		this.listaCategorias = listaCategorias;
	}

	public boolean isMaisRegistros() {
		return maisRegistros;
	}

	public void setMaisRegistros(boolean maisRegistros) {
		this.maisRegistros = maisRegistros;
	}
}

/*
 * Outermost category query shape: the "Categories" array, where every element wraps one category
 * under its own "Category" key, so each entry is read as
 * getListaCategoria().get(i).getCategoria().
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.categoria;

import java.util.List;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ConsultaListaCategoriesTrayCommerce {

	@JsonProperty("Categories")
	private List<ConsultaCategoryTrayCommerce> listaCategoria;

	public List<ConsultaCategoryTrayCommerce> getListaCategoria() {
		return listaCategoria;
	}

	public void setListaCategoria(List<ConsultaCategoryTrayCommerce> listaCategoria) {
		this.listaCategoria = listaCategoria;
	}
}

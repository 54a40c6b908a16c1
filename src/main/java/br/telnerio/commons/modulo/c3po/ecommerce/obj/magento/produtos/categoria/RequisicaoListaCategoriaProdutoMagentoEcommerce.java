/*
 * Maps a JSON object whose "items" array lists categories into listaCategorias. Unlike listaFilhos
 * on each category, this list has no default and is null when the key is absent.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.categoria;

import java.util.List;
import com.fasterxml.jackson.annotation.JsonProperty;

public class RequisicaoListaCategoriaProdutoMagentoEcommerce {

	@JsonProperty("items")
	private List<CategoriaProdutoMagentoEcommerce> listaCategorias;

	public List<CategoriaProdutoMagentoEcommerce> getListaCategorias() {
		return listaCategorias;
	}

	public void setListaCategorias(List<CategoriaProdutoMagentoEcommerce> listaCategorias) {
		this.listaCategorias = listaCategorias;
	}
}

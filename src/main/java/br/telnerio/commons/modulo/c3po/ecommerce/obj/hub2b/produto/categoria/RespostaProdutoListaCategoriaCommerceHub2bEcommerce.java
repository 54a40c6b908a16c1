/*
 * Wrapper for a list of categories; the list stays null, not empty, when the reply lacks it, so
 * check for null before iterating.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.produto.categoria;

import java.util.List;

public class RespostaProdutoListaCategoriaCommerceHub2bEcommerce {

	private List<RespostaProdutoCategoriaCommerceHub2bEcommerce> listaCategorias;

	public List<RespostaProdutoCategoriaCommerceHub2bEcommerce> getListaCategorias() {
		return listaCategorias;
	}

	public void setListaCategorias(List<RespostaProdutoCategoriaCommerceHub2bEcommerce> listaCategorias) {
		this.listaCategorias = listaCategorias;
	}
}

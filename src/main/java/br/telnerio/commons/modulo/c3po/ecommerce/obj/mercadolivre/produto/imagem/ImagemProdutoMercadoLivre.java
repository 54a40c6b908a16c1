/*
 * Holds one image by id; the one-argument constructor builds it from an id, and the no-argument
 * one lets Jackson create it.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.imagem;

public class ImagemProdutoMercadoLivre {

	private String id;

	public ImagemProdutoMercadoLivre() {
	}

	public ImagemProdutoMercadoLivre(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}

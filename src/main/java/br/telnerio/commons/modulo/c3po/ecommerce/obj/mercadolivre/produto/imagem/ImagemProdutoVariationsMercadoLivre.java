/*
 * Holds an image's id and url exactly as Jackson reads them from JSON, both matched by field name
 * with no renaming.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.imagem;

public class ImagemProdutoVariationsMercadoLivre {

	private String id;
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

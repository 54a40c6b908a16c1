/*
 * One product image, described only by its URL text.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.produto;

public class ProdutoImagemCommerceHub2bEcommerce {

	private String urlImagem;

	public String getUrlImagem() {
		return urlImagem;
	}

	public void setUrlImagem(String urlImagem) {
		this.urlImagem = urlImagem;
	}
}

/*
 * Wraps one ProdutoConsultaMagazordEcommerce under the property produtoMagazord, the shape of a
 * single-product lookup; the wrapped product is null until set.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.produtos;

public class ConsultaProdutoMagazordEcommerce {

	private ProdutoConsultaMagazordEcommerce produtoMagazord;

	public ProdutoConsultaMagazordEcommerce getProdutoMagazord() {
		return produtoMagazord;
	}

	public void setProdutoMagazord(ProdutoConsultaMagazordEcommerce produtoMagazord) {
		this.produtoMagazord = produtoMagazord;
	}
}

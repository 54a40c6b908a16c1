/*
 * Reply to a product send, holding only an error text that stays null when none is given.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.produto;

public class RetornoEnvioProdutoCommerceHub2bEcommerce {

	private String error;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
}

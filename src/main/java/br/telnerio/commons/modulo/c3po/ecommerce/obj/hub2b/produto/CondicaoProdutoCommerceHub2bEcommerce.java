/*
 * Product condition codes; only NOVO exists, with id 1, matching the Long tipoCondicaoProduto of a
 * product registration.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.produto;

public enum CondicaoProdutoCommerceHub2bEcommerce {

	NOVO(1L);

	private final Long id;

	private CondicaoProdutoCommerceHub2bEcommerce(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}
}

/*
 * Product type codes with Long ids 1, 2 and 3, used for the tipoProduto field of a product
 * registration.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.produto;

public enum TipoProdutoCommerceHub2bEcommerce {

	SIMPLES(1L),
	VARIACAO(2L),
	PRODUTO_PAI(3L);

	private final Long id;

	private TipoProdutoCommerceHub2bEcommerce(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}
}

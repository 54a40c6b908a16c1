/*
 * A single constant, FISICO, whose getId returns the boxed Long 1L.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.estoque;

public enum TipoMovimentaEstoqueMagazordEcommerce {

	FISICO(1L);

	private final Long id;

	private TipoMovimentaEstoqueMagazordEcommerce(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}
}

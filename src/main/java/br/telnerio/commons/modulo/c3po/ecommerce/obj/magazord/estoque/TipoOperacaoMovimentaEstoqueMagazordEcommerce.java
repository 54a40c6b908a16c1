/*
 * A single constant, AJUSTE, whose getId returns the boxed Long 1L.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.estoque;

public enum TipoOperacaoMovimentaEstoqueMagazordEcommerce {

	AJUSTE(1L);

	private final Long id;

	private TipoOperacaoMovimentaEstoqueMagazordEcommerce(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}
}

/*
 * A single constant, TODAS, whose getId returns the Long 1L.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.midia;

public enum PlataformaMidiaMagazord {

	TODAS(1L);

	private final Long id;

	private PlataformaMidiaMagazord(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}
}

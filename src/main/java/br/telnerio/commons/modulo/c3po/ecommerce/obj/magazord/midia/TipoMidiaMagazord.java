/*
 * A single constant, PRODUTO, whose getId returns the Long 1L.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.midia;

public enum TipoMidiaMagazord {

	PRODUTO(1L);

	private final Long id;

	private TipoMidiaMagazord(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}
}

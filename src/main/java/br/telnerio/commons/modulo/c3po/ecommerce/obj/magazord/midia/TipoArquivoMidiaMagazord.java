/*
 * A single constant, IMAGEM, whose getId returns the Long 1L.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.midia;

public enum TipoArquivoMidiaMagazord {

	IMAGEM(1L);

	private final Long id;

	private TipoArquivoMidiaMagazord(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}
}

/*
 * Firearm category: permitted use (0) or restricted use (1). Each constant decodes its label when
 * built, and toString returns it.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoArmaFogo implements AbstractEnum<Integer> {

	USO_PERMITIDO(0),
	USO_RESTRITO(1);

	private final Integer id;
	private final String descricao;

	private TipoArmaFogo(Integer id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	@Override
	public String toString() {
		return descricao;
	}
}

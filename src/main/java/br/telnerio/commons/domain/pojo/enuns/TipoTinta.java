/*
 * Marks a paint as a base (TINTA_BASE, id 0) or as an input for tinting (TINTA_INSUMO, id 1);
 * toString yields the description.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoTinta implements AbstractEnum<Integer> {

	TINTA_BASE(0),
	TINTA_INSUMO(1);

	private final Integer id;
	private final String descricao;

	private TipoTinta(Integer id) {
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

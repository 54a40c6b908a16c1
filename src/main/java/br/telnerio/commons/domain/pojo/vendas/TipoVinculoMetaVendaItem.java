/*
 * Unlike the other enums here, it uses a String id equal to the constant's own name ("F" or "V").
 * toString returns the description, not that id, so use getId wherever the stored code is needed.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoVinculoMetaVendaItem implements AbstractEnum<String> {

	F("F"),
	V("V");

	private final String id;
	private final String descricao;

	private TipoVinculoMetaVendaItem(String id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
	}

	@Override
	public String getId() {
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

/*
 * Enum of two document kinds, LA with id 0 and OS with id 1, exposing the integer id and a
 * description through AbstractEnum.
 */
package br.telnerio.commons.domain.pojo.adicional;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoDocumentoAdicional implements AbstractEnum<Integer> {

	LA(0),
	OS(1);

	private final Integer id;
	private final String descricao;

	private TipoDocumentoAdicional(Integer id) {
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

	/**
	 * Returns the description instead of the constant name, so string concatenation and display
	 * use that text rather than LA or OS.
	 */
	@Override
	public String toString() {
		return descricao;
	}
}

/*
 * Person type, FISICA at id 0 or JURIDICA at id 1. Besides the description, each constant receives
 * a tipoString argument at declaration, returned unchanged by getTipoString, which gives callers a
 * second textual form.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoPessoa implements AbstractEnum<Integer> {

	FISICA(0, XorStringDecoderA.decode("")),
	JURIDICA(1, XorStringDecoderA.decode(""));

	private final Integer id;
	private final String descricao;
	private final String tipoString;

	private TipoPessoa(Integer id, String tipoString) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.tipoString = tipoString;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public String getTipoString() {
		return tipoString;
	}

	@Override
	public String toString() {
		return descricao;
	}
}

/*
 * Top-N choices from TOP_1 to TOP_5, whose ids equal N; each description comes from
 * XorStringDecoderA at construction and is the text form.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum EnumTopN implements AbstractEnum<Integer> {

	TOP_1(1),
	TOP_2(2),
	TOP_3(3),
	TOP_4(4),
	TOP_5(5);

	private final Integer id;
	private final String descricao;

	private EnumTopN(Integer id) {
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

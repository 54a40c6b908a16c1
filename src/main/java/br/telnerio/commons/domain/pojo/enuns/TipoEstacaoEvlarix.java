/*
 * Three station kinds, MOBILE (0), DESKTOP (1) and MICRO_TERMINAL (2), each exposing its id and a
 * descricao that toString returns.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoEstacaoEvlarix implements AbstractEnum<Integer> {

	MOBILE(0),
	DESKTOP(1),
	MICRO_TERMINAL(2);

	private final Integer id;
	private final String descricao;

	private TipoEstacaoEvlarix(Integer id) {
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

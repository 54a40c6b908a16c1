/*
 * Enum with two constants, RELATORIO with id 0 and SUB_RELATORIO with id 1. Each constant's
 * description is set once by XorStringDecoderA.decode in the constructor and returned by
 * getDescricao and toString.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoRelatorioIReport implements AbstractEnum<Integer> {

	RELATORIO(0),
	SUB_RELATORIO(1);

	private final Integer id;
	private final String descricao;

	private TipoRelatorioIReport(Integer id) {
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

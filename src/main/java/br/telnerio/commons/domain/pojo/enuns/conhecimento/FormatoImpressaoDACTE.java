/*
 * DACTE print layouts, with RETRATO as id 1. getDescricao and toString return the descricao from
 * XorStringDecoderA.decode.
 */
package br.telnerio.commons.domain.pojo.enuns.conhecimento;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum FormatoImpressaoDACTE implements AbstractEnum<Integer> {

	RETRATO(1);

	private final Integer id;
	private final String descricao;

	private FormatoImpressaoDACTE(Integer id) {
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

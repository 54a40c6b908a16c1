/*
 * Two IPI apuration periods, MENSAL and DECENDIAL, exposed through AbstractEnum with Integer ids 0
 * and 1. Each description is taken from XorStringDecoderA when the enum initialises.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum IndicadorApuracaoIpi implements AbstractEnum<Integer> {

	MENSAL(0),
	DECENDIAL(1);

	private final Integer id;
	private final String descricao;

	private IndicadorApuracaoIpi(Integer id) {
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
}

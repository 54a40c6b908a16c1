/*
 * Checks on a billing item, by serial number with id 0 or by batch with id 1. Each description is
 * decoded once by XorStringDecoderA and is returned by toString.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoCriticaItemFaturamento implements AbstractEnum<Integer> {

	NUMERO_SERIE(0),
	LOTE(1);

	private final Integer id;
	private final String descricao;

	private TipoCriticaItemFaturamento(Integer id) {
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

/*
 * Print formats for a slip, each with a fixed integer id and a description that getDescricao and
 * toString both return.
 */
package br.telnerio.commons.domain.pojo.financeiro.cobranca;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoImpressaoUBoleto implements AbstractEnum<Integer> {

	CARNE(0),
	PADRAO(1),
	COMPROVANTE_ENTREGA(2);

	private final Integer id;
	private final String descricao;

	/**
	 * Ids 0 to 2 are set by hand and stay put if constants move.
	 */
	private TipoImpressaoUBoleto(Integer id) {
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

/*
 * Two vehicle roles, TRACAO with id 0 and REBOQUE with id 1; the constructor stores the id and a
 * descricao from XorStringDecoderA.decode, which toString returns.
 */
package br.telnerio.commons.domain.pojo.enuns.conhecimento;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoVeiculo implements AbstractEnum<Integer> {

	TRACAO(0),
	REBOQUE(1);

	private final Integer id;
	private final String descricao;

	private TipoVeiculo(Integer id) {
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

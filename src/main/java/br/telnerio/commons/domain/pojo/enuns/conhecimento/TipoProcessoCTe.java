/*
 * Enumerates kinds of CT-e processing jobs, each with an integer id from 0 to 6 that equals its
 * ordinal, and a descricao the constructor fills from XorStringDecoderA.decode.
 */
package br.telnerio.commons.domain.pojo.enuns.conhecimento;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoProcessoCTe implements AbstractEnum<Integer> {

	TRANSMISSAO(0),
	CANCELAMENTO(1),
	ATUALIZANDO_STATUS(2),
	INUTILIZANDO_CTE(3),
	CCE(4),
	DESACORDO(5),
	CANCELAMENTO_DESACORDO(6);

	private final Integer id;
	private final String descricao;

	private TipoProcessoCTe(Integer id) {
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
		// String conversion yields descricao, not the constant name, so use name() or getId() when
		// a fixed key is needed.
		return descricao;
	}
}

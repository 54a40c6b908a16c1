/*
 * Change kinds declared in descending id order, CONTRA_VALE (2), DINHEIRO (1) and SEM_TROCO (0),
 * so ordinal() runs opposite to getId. toString returns the description.
 */
package br.telnerio.commons.domain.pojo.enuns.pafecf;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoTroco implements AbstractEnum<Integer> {

	CONTRA_VALE(2),
	DINHEIRO(1),
	SEM_TROCO(0);

	private final Integer id;
	private final String descricao;

	private TipoTroco(Integer id) {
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

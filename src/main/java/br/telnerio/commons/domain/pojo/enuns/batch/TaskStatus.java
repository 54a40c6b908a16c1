/*
 * Batch task states, with ids 0 to 6 in declaration order, so each id equals its ordinal.
 * getDescricao and toString give the descricao from XorStringDecoderA.decode.
 */
package br.telnerio.commons.domain.pojo.enuns.batch;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TaskStatus implements AbstractEnum<Integer> {

	INACTIVE(0),
	DELETED(1),
	FAILED(2),
	ENQUEUED(3),
	PROCESSING(4),
	PAUSED(5),
	SUCCEDED(6);

	private final Integer id;
	private final String descricao;

	private TaskStatus(Integer id) {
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

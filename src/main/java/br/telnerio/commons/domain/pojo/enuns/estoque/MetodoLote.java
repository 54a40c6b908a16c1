/*
 * Batch selection methods MANUAL, UEPS and PEPS with ids 0, 1 and 2; each constant stores its id
 * and a descricao from XorStringDecoderA.decode, returned by toString.
 */
package br.telnerio.commons.domain.pojo.enuns.estoque;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum MetodoLote implements AbstractEnum<Integer> {

	MANUAL(0),
	UEPS(1),
	PEPS(2);

	private final Integer id;
	private final String descricao;

	private MetodoLote(Integer id) {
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

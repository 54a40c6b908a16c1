/*
 * Chooses between two bases for fiscal observations, NF (0) and NF_SEM_IPI (1). isSomarIPI tells
 * callers whether the IPI amount is added to that base.
 */
package br.telnerio.commons.domain.pojo.enuns.nfe;

import java.util.Arrays;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoBaseCalculoObservacoesFiscais implements AbstractEnum<Integer> {

	NF(0),
	NF_SEM_IPI(1);

	private final Integer id;
	private final String descricao;

	private TipoBaseCalculoObservacoesFiscais(Integer id) {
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

	/**
	 * True only for NF, because the one-element list holds nothing else; NF_SEM_IPI returns false.
	 */
	public boolean isSomarIPI() {
		return Arrays.asList(NF).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}

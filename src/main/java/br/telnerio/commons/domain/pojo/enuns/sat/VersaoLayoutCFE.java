/*
 * Lists the supported layout versions, here only V008 with id 0; the description is set once in
 * the constructor and returned by getDescricao and toString.
 */
package br.telnerio.commons.domain.pojo.enuns.sat;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum VersaoLayoutCFE implements AbstractEnum<Integer> {

	V008(0);

	private final Integer id;
	private final String descricao;

	private VersaoLayoutCFE(Integer id) {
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

/*
 * Identity providers for external tokens, MICROSOFT with id 0 and GOOGLE with id 1; each constant
 * stores the id and a descricao from XorStringDecoderA.decode.
 */
package br.telnerio.commons.domain.pojo.enuns.externaloauth2;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum ExternalTokenType implements AbstractEnum<Integer> {

	MICROSOFT(0),
	GOOGLE(1);

	private final Integer id;
	private final String descricao;

	private ExternalTokenType(Integer id) {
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

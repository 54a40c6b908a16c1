/*
 * Three origins, INTERNET (0), MOBILE (1) and OUTROS (2), each with an Integer id and a
 * description that toString returns in place of the constant name.
 */
package br.telnerio.commons.domain.pojo.enuns.pafecf;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum OrigemRE implements AbstractEnum<Integer> {

	INTERNET(0),
	MOBILE(1),
	OUTROS(2);

	private final Integer id;
	private final String descricao;

	private OrigemRE(Integer id) {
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

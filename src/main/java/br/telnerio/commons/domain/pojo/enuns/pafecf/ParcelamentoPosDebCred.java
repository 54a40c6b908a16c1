/*
 * Who bears card instalments: ADMINISTRADORA has id 3 and ESTABELECIMENTO id 2. Their ordinal()
 * values (0 and 1) never match getId(), so code must use getId, not ordinal, to obtain these
 * numbers.
 */
package br.telnerio.commons.domain.pojo.enuns.pafecf;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum ParcelamentoPosDebCred implements AbstractEnum<Integer> {

	ADMINISTRADORA(3),
	ESTABELECIMENTO(2);

	private final Integer id;
	private final String descricao;

	private ParcelamentoPosDebCred(Integer id) {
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

/*
 * Lists three SPED record kinds, E250, F700 and M211_M611, with ids 0 to 2. Each description comes
 * from XorStringDecoderA, and toString returns it.
 */
package br.telnerio.commons.domain.pojo.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoRegistroSped implements AbstractEnum<Integer> {

	E250(0),
	F700(1),
	M211_M611(2);

	private final Integer id;
	private final String descricao;

	private TipoRegistroSped(Integer id) {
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

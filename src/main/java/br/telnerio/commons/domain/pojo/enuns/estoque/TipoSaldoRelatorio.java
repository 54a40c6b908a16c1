/*
 * Report balance filter choosing APENAS_POSITIVO (id 0) or APENAS_NEGATIVO (id 1); no constant
 * covers both, and toString returns the descricao from XorStringDecoderA.decode.
 */
package br.telnerio.commons.domain.pojo.enuns.estoque;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoSaldoRelatorio implements AbstractEnum<Integer> {

	APENAS_POSITIVO(0),
	APENAS_NEGATIVO(1);

	private final Integer id;
	private final String descricao;

	private TipoSaldoRelatorio(Integer id) {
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

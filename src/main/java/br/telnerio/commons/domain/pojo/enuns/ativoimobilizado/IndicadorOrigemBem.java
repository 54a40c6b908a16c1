/*
 * Origin of a fixed asset: imported (id 1) or domestic (id 0). IMPORTACAO is declared first, so it
 * has ordinal 0 but id 1, and lookups must go by getId.
 */
package br.telnerio.commons.domain.pojo.enuns.ativoimobilizado;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum IndicadorOrigemBem implements AbstractEnum<Integer> {

	IMPORTACAO(1),
	MERCADO_INTERNO(0);

	private final Integer id;
	private final String descricao;

	private IndicadorOrigemBem(Integer id) {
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

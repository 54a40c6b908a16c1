/*
 * Transit guide types with ids 1 to 7, so each id is one more than its ordinal. The descriptions
 * are computed in the constructor and returned by both getDescricao and toString.
 */
package br.telnerio.commons.domain.pojo.enuns.notafiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoGuiaTransito implements AbstractEnum<Integer> {

	GTA(1),
	TTA(2),
	DTA(3),
	ATV(4),
	PTV(5),
	GTV(6),
	GUIA_FLORESTAL(7);

	private final Integer id;
	private final String descricao;

	private TipoGuiaTransito(Integer id) {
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

/*
 * Statuses of a service-disagreement event, each with an Integer id and a UnicoPaletaCor colour.
 * AUTORIZADA is green and CANCELADO is grey, and toString returns the descricao from
 * XorStringDecoderA.decode.
 */
package br.telnerio.commons.domain.pojo.enuns.conhecimento;

import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum StatusPrestacaoServicoDesacordo implements AbstractEnum<Integer> {

	AUTORIZADA(0, UnicoPaletaCor.GREEN),
	CANCELADO(1, UnicoPaletaCor.GRAY);

	private final Integer id;
	private final String descricao;
	private final UnicoPaletaCor paleta;

	private StatusPrestacaoServicoDesacordo(Integer id, UnicoPaletaCor paleta) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.paleta = paleta;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public UnicoPaletaCor getPaleta() {
		return paleta;
	}

	@Override
	public String toString() {
		return descricao;
	}
}

/*
 * Conference check states, each with an integer id and a UnicoPaletaCor for display.
 */
package br.telnerio.commons.domain.pojo.enuns.expedicao;

import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum StatusConferencia implements AbstractEnum<Integer> {

	/**
	 * Colors per state: divergence RED, PENDENTE YELLOW, CONFERIDO GREEN and NF released without
	 * check ORANGE; ids 0 to 3 follow declaration order, so ordinals equal ids.
	 */
	CONFERIDO_COM_DIVERGENCIA(0, UnicoPaletaCor.RED),
	PENDENTE(1, UnicoPaletaCor.YELLOW),
	CONFERIDO(2, UnicoPaletaCor.GREEN),
	NF_LIBERADA_SEM_CONFERENCIA(3, UnicoPaletaCor.ORANGE);

	private final Integer id;
	private final String descricao;
	private final UnicoPaletaCor paleta;

	private StatusConferencia(Integer id, UnicoPaletaCor paleta) {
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

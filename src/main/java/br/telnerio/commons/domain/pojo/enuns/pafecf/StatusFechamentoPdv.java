/*
 * Closing states of a point-of-sale terminal, each with an Integer id from 0 to 4, a description
 * returned by toString, and a UnicoPaletaCor colour exposed through getPaleta.
 */
package br.telnerio.commons.domain.pojo.enuns.pafecf;

import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum StatusFechamentoPdv implements AbstractEnum<Integer> {

	FECHADO(0, UnicoPaletaCor.GREEN),
	PENDENTE_SUPRIMENTO(1, UnicoPaletaCor.YELLOW),
	ABERTO(2, UnicoPaletaCor.WHITE),
	PENDENTE_FECHAMENTO(3, UnicoPaletaCor.ORANGE),
	PDV_OFFLINE(4, UnicoPaletaCor.RED);

	private final Integer id;
	private final String descricao;
	/**
	 * Colour tied to each state: GREEN for FECHADO and RED for PDV_OFFLINE, with YELLOW, WHITE or
	 * ORANGE for the states in between.
	 */
	private final UnicoPaletaCor paleta;

	private StatusFechamentoPdv(Integer id, UnicoPaletaCor paleta) {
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

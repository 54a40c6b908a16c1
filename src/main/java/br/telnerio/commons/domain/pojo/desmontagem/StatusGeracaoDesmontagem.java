/*
 * Lists the outcomes a generation step can report. Each constant pairs a fixed integer id, exposed
 * through AbstractEnum, with a colour taken from UnicoPaletaCor. getDescricao and toString both
 * return the same text.
 */
package br.telnerio.commons.domain.pojo.desmontagem;

import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import java.awt.Color;
import unnamed.XorStringDecoderA;

public enum StatusGeracaoDesmontagem implements AbstractEnum<Integer> {

	OK(0, UnicoPaletaCor.GREEN.getCor()),
	LOTES_INVALIDOS(1, UnicoPaletaCor.ORANGE.getCor()),
	SEM_CUSTO(2, UnicoPaletaCor.YELLOW.getCor()),
	SEM_SALDO_BLOQUEAR(3, UnicoPaletaCor.RED.getCor()),
	SEM_SALDO(4, UnicoPaletaCor.PURPLE.getCor());

	private final Integer id;
	private final String descricao;
	private final Color cor;

	/**
	 * Runs once per constant when the enum is loaded. The description comes from
	 * XorStringDecoderA.decode, not from the constant's name.
	 */
	private StatusGeracaoDesmontagem(Integer id, Color cor) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.cor = cor;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public Color getCor() {
		return cor;
	}

	@Override
	public String toString() {
		return descricao;
	}
}

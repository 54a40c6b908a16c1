/*
 * Enum of schedule states, each holding an Integer id and a UnicoPaletaCor returned by getPaleta,
 * alongside the decoded descricao that toString returns.
 */
package br.telnerio.commons.domain.pojo.enuns;

import br.telnerio.commons.core.util.UnicoPaletaCor;
import unnamed.XorStringDecoderA;

public enum StatusAgendamento implements AbstractEnum<Integer> {

	/**
	 * INATIVO maps to gray, DESATUALIZADO to yellow, FALHOU to red and ATIVO to green. Ids run 0
	 * to 3 in declaration order.
	 */
	INATIVO(0, UnicoPaletaCor.GRAY),
	DESATUALIZADO(1, UnicoPaletaCor.YELLOW),
	FALHOU(2, UnicoPaletaCor.RED),
	ATIVO(3, UnicoPaletaCor.GREEN);

	private final Integer id;
	private final String descricao;
	private final UnicoPaletaCor paleta;

	private StatusAgendamento(Integer id, UnicoPaletaCor paleta) {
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

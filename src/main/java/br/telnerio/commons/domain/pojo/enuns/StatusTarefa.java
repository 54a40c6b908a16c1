/*
 * Task status with three constants, each pairing an integer id with a UnicoPaletaCor. The colour
 * is only carried here and read through getPaleta, while toString returns the decoded label
 * instead of the constant name.
 */
package br.telnerio.commons.domain.pojo.enuns;

import br.telnerio.commons.core.util.UnicoPaletaCor;
import unnamed.XorStringDecoderA;

public enum StatusTarefa implements AbstractEnum<Integer> {

	FECHADA(0, UnicoPaletaCor.GREEN),
	ATRASADA(1, UnicoPaletaCor.RED),
	IMEDIATA(2, UnicoPaletaCor.YELLOW);

	private final Integer id;
	private final String descricao;
	private final UnicoPaletaCor paleta;

	private StatusTarefa(Integer id, UnicoPaletaCor paleta) {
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

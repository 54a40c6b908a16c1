/*
 * Fill state of a price quotation, from filled (0) through partially filled (1) to not filled (2),
 * each tied to a UnicoPaletaCor. Unlike the other status enums here, the colour getter is named
 * getCorPaleta, not getPaleta.
 */
package br.telnerio.commons.domain.pojo.enuns;

import br.telnerio.commons.core.util.UnicoPaletaCor;
import unnamed.XorStringDecoderA;

public enum StatusTomadaPreco implements AbstractEnum<Integer> {

	PREENCHIDO(0, UnicoPaletaCor.GREEN),
	PARCIALMENTE_PREENCHIDO(1, UnicoPaletaCor.YELLOW),
	NAO_PREENCHIDO(2, UnicoPaletaCor.WHITE);

	private final Integer id;
	private final String descricao;
	private final UnicoPaletaCor paleta;

	private StatusTomadaPreco(Integer id, UnicoPaletaCor paleta) {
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

	public UnicoPaletaCor getCorPaleta() {
		return paleta;
	}

	@Override
	public String toString() {
		return descricao;
	}
}

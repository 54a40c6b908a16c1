/*
 * Names the two statuses of an asset component. Each has an Integer id and a UnicoPaletaCor colour
 * set at construction, and a descricao from XorStringDecoderA.decode that toString also returns.
 */
package br.telnerio.commons.domain.pojo.enuns.ativoimobilizado;

import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum StatusComponente implements AbstractEnum<Integer> {

	/**
	 * The id equals the ordinal here: PENDENTE is 0 and CONSTRUCAO_REALIZADA is 1, shown in yellow
	 * and green.
	 */
	PENDENTE(0, UnicoPaletaCor.YELLOW),
	CONSTRUCAO_REALIZADA(1, UnicoPaletaCor.GREEN);

	private final Integer id;
	private final String descricao;
	private final UnicoPaletaCor paleta;

	private StatusComponente(Integer id, UnicoPaletaCor paleta) {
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

/*
 * Enum of stock adjustment states with ids 0 to 2, each with a UnicoPaletaCor: PENDENTE yellow,
 * FINALIZADO green and ESTORNADO gray.
 */
package br.telnerio.commons.domain.pojo.enuns;

import br.telnerio.commons.core.util.UnicoPaletaCor;
import unnamed.XorStringDecoderA;

public enum StatusAjusteEstoque implements AbstractEnum<Integer> {

	PENDENTE(0, UnicoPaletaCor.YELLOW),
	FINALIZADO(1, UnicoPaletaCor.GREEN),
	ESTORNADO(2, UnicoPaletaCor.GRAY);

	private final Integer id;
	private final String descricao;
	private final UnicoPaletaCor paleta;

	private StatusAjusteEstoque(Integer id, UnicoPaletaCor paleta) {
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

	/**
	 * The accessor here is getCor even though the field is paleta, unlike getPaleta in the other
	 * status enums. Code that reads colours generically cannot rely on a single accessor name.
	 */
	public UnicoPaletaCor getCor() {
		return paleta;
	}

	@Override
	public String toString() {
		return descricao;
	}
}

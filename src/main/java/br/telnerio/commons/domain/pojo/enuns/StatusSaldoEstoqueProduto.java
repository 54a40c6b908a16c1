/*
 * Classifies a product's stock balance into four states, with ids 0 to 3 in declaration order,
 * each tied to a UnicoPaletaCor. getPaleta gives the colour, and getDescricao and toString both
 * give the label decoded once when each constant is built.
 */
package br.telnerio.commons.domain.pojo.enuns;

import br.telnerio.commons.core.util.UnicoPaletaCor;
import unnamed.XorStringDecoderA;

public enum StatusSaldoEstoqueProduto implements AbstractEnum<Integer> {

	MENOR_ZERO(0, UnicoPaletaCor.RED),
	ZERO(1, UnicoPaletaCor.YELLOW),
	FORA_DO_LIMITE(2, UnicoPaletaCor.ORANGE),
	MAIOR_ZERO(3, UnicoPaletaCor.WHITE);

	private final Integer id;
	private final String descricao;
	private final UnicoPaletaCor paleta;

	private StatusSaldoEstoqueProduto(Integer id, UnicoPaletaCor paleta) {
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

/*
 * Commission movement direction, debit or credit, each carrying an integer id and a
 * UnicoPaletaCor: RED for DEBITO and GREEN for CREDITO. toString returns descricao, so display
 * code shows the description rather than the constant name.
 */
package br.telnerio.commons.domain.pojo.enuns;

import br.telnerio.commons.core.util.UnicoPaletaCor;
import unnamed.XorStringDecoderA;

public enum TipoMovimentoComissao implements AbstractEnum<Integer> {

	DEBITO(0, UnicoPaletaCor.RED),
	CREDITO(1, UnicoPaletaCor.GREEN);

	private final Integer id;
	private final String descricao;
	private final UnicoPaletaCor paletaCor;

	private TipoMovimentoComissao(Integer id, UnicoPaletaCor paletaCor) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.paletaCor = paletaCor;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public UnicoPaletaCor getPaletaCor() {
		return paletaCor;
	}

	@Override
	public String toString() {
		return descricao;
	}
}

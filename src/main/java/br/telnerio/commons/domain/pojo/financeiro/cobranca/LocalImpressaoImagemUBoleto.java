/*
 * Chooses between two print locations for an image, with fixed Integer ids 0 and 1 and a
 * description computed once per constant through XorStringDecoderA.decode.
 */
package br.telnerio.commons.domain.pojo.financeiro.cobranca;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum LocalImpressaoImagemUBoleto implements AbstractEnum<Integer> {

	BENEFECIARIO(0),
	DEMONSTRATIVO(1);

	private final Integer id;
	private final String descricao;

	private LocalImpressaoImagemUBoleto(Integer id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	@Override
	public String toString() {
		// Yields the description, so use name() when the constant identifier is needed.
		return descricao;
	}
}

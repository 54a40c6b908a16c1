/*
 * Picks where instructions are printed, FRENTE with id 0 or VERSO with id 1, each with a
 * description computed once in its constructor through XorStringDecoderA.decode.
 */
package br.telnerio.commons.domain.pojo.financeiro.cobranca;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum LocalImpressaoInstrucaoUBoleto implements AbstractEnum<Integer> {

	/**
	 * getId returns these explicit values rather than ordinal(), so inserting a constant between
	 * them would not shift existing ids.
	 */
	FRENTE(0),
	VERSO(1);

	private final Integer id;
	private final String descricao;

	private LocalImpressaoInstrucaoUBoleto(Integer id) {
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
		return descricao;
	}
}

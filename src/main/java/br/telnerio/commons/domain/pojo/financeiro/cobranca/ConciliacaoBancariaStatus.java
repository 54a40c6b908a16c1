/*
 * Lists three reconciliation states with fixed Integer ids 0 to 2, each carrying a description
 * computed once in the constructor by XorStringDecoderA.decode.
 */
package br.telnerio.commons.domain.pojo.financeiro.cobranca;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum ConciliacaoBancariaStatus implements AbstractEnum<Integer> {

	NAO_CONCILIADO(0),
	CONCILIADO(1),
	NAO_LOCALIZADO(2);

	private final Integer id;
	private final String descricao;

	private ConciliacaoBancariaStatus(Integer id) {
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
		// Returns the description, not the constant name, so string concatenation and display show
		// the description.
		return descricao;
	}
}

/*
 * Lists two financial-entry value columns, each with an Integer id, a descricao and a column name.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum ColunaValorFinanceiroLancamento implements AbstractEnum<Integer> {

	/**
	 * The ids are explicit, so reordering the constants changes ordinal() but not getId().
	 */
	VALOR_DESCONTO(0),
	VALOR_SUBSTITUIDO(1);

	private final Integer id;
	private final String descricao;
	private final String nomeColuna;

	private ColunaValorFinanceiroLancamento(Integer id) {
		this.id = id;
		// Both texts come from XorStringDecoderA.decode, called once per constant when the enum
		// initializes.
		this.descricao = XorStringDecoderA.decode("");
		this.nomeColuna = XorStringDecoderA.decode("");
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public String getNomeColuna() {
		return nomeColuna;
	}

	@Override
	public String toString() {
		return descricao;
	}
}

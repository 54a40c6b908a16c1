/*
 * Enumerates six sources of data for a DRE group, each with a fixed Integer id from 0 to 5 and a
 * description that getDescricao and toString both return.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum OrigemInformacaoGrupoDRE implements AbstractEnum<Integer> {

	ACRESCIMOS_ABATIMENTOS_FINANCEIRO(0),
	CUSTO_SEM_PLANO_CONTAS(1),
	DEDUCOES(2),
	ESTOQUE(3),
	PLANO_CONTAS(4),
	VENDAS_PRODUTOS_SERVICOS(5);

	private final Integer id;
	private final String descricao;

	private OrigemInformacaoGrupoDRE(Integer id) {
		this.id = id;
		// Runs once per constant when the enum class initializes, and the result is kept in the
		// final field.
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

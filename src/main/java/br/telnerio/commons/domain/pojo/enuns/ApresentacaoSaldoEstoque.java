/*
 * Three options for showing stock balance (NAO_APRESENTA, APRESENTA_POR_LOJA,
 * APRESENTA_DO_ESTOQUE_TOTAL) with Integer ids 0 to 2; toString yields the description instead of
 * the constant name.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum ApresentacaoSaldoEstoque implements AbstractEnum<Integer> {

	NAO_APRESENTA(0),
	APRESENTA_POR_LOJA(1),
	APRESENTA_DO_ESTOQUE_TOTAL(2);

	private final Integer id;
	private final String descricao;

	private ApresentacaoSaldoEstoque(Integer id) {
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

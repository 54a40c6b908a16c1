/*
 * Display layouts for sales per salesperson: totals by payment condition (0), plain totals (1) or
 * totals for each day (2). Each layout has a decoded description.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum VendasPorVendedorExibicao implements AbstractEnum<Integer> {

	TOTAL_POR_VENDEDOR_POR_CONDICAO_DE_PAGAMENTO(0),
	TOTAL_POR_VENDEDOR(1),
	TOTAL_POR_VENDEDOR_A_CADA_DIA(2);

	private final Integer id;
	private final String descricao;

	private VendasPorVendedorExibicao(Integer id) {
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

/*
 * Lists the sales ranking report layouts, analytic or synthetic, by customer, by group, daily or
 * overall, with ids 0 to 6 in declaration order.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;

import unnamed.XorStringDecoderA;

public enum TipoRelatorioRankingVendas implements AbstractEnum<Integer> {

	ANALITICO_CLIENTE(0),
	SINTETICO_CLIENTE(1),
	ANALITICO(2),
	ANALITICO_GRUPO(3),
	SINTETICO_GRUPO(4),
	SINTETICO_DIARIO(5),
	SINTETICO(6);

	private final Integer id;
	private final String descricao;

	private TipoRelatorioRankingVendas(Integer id) {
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

	/**
	 * Membership test over the varargs; for example SINTETICO_GRUPO.in(ANALITICO_GRUPO,
	 * SINTETICO_GRUPO) is true, and a call with no arguments is false.
	 */
	public boolean in(TipoRelatorioRankingVendas... valores) {
		return Arrays.asList(valores).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}

/*
 * Enumerates the data filters for cost and price analysis, with ids 0 to 3 in declaration order.
 * Each constant's descricao is built once, at class initialization, by XorStringDecoderA.decode.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoFiltroDadosAnaliseGestaoCustoPreco implements AbstractEnum<Integer> {

	TODOS(0),
	ABAIXO_CUSTO(1),
	ACIMA_MARGEM_MAXIMA(2),
	ABAIXO_MARGEM_MINIMA(3);

	private final Integer id;
	private final String descricao;

	private TipoFiltroDadosAnaliseGestaoCustoPreco(Integer id) {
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

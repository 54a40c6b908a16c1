/*
 * Selects which purchase figure is returned for a customer: the first or last purchase date, or
 * the first or last purchase value. in tests membership, and isDecrescente flags the constants
 * about the latest purchase.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;

import unnamed.XorStringDecoderA;

public enum TipoRetornoDataValorCompraCliente implements AbstractEnum<Integer> {

	DATA_PRIMEIRA_COMPRA(0),
	DATA_ULTIMA_COMPRA(1),
	VALOR_ULTIMA_COMPRA(2),
	VALOR_PRIMEIRA_COMPRA(3);

	private final Integer id;
	private final String descricao;

	private TipoRetornoDataValorCompraCliente(Integer id) {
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

	public boolean in(TipoRetornoDataValorCompraCliente... valores) {
		return Arrays.asList(valores).contains(this);
	}

	public boolean isDecrescente() {
		// True only for DATA_ULTIMA_COMPRA and VALOR_ULTIMA_COMPRA; both PRIMEIRA constants give
		// false.
		return Arrays.asList(DATA_ULTIMA_COMPRA, VALOR_ULTIMA_COMPRA).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}

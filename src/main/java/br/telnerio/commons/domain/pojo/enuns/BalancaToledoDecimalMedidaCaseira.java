/*
 * Lists the fractional parts of a household measure for Toledo scales, from INTEIRO to
 * TRES_QUARTOS, each identified by a one-character String id running "0" to "5" in declaration
 * order.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum BalancaToledoDecimalMedidaCaseira implements AbstractEnum<String> {

	INTEIRO("0"),
	UM_QUARTO("1"),
	UM_TERCO("2"),
	MEIO("3"),
	DOIS_TERCOS("4"),
	TRES_QUARTOS("5");

	private final String id;
	private final String descricao;

	private BalancaToledoDecimalMedidaCaseira(String id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
	}

	@Override
	public String getId() {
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

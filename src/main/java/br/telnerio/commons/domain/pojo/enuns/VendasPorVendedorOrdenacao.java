/*
 * Sort orders for sales per salesperson: by name, smallest sale, largest sale or smallest
 * quantity. Ids run 0 to 3, and toString returns the decoded description.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum VendasPorVendedorOrdenacao implements AbstractEnum<Integer> {

	NOME_VENDEDOR(0),
	MENOR_VENDA(1),
	MAIOR_VENDA(2),
	MENOR_QUANTIDADE(3);

	private final Integer id;
	private final String descricao;

	private VendasPorVendedorOrdenacao(Integer id) {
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

/*
 * Order query kinds for sale, purchase and billing, with ids 0 to 2 in declaration order. toString
 * returns the decoded description, not the constant name.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoConsultaPedido implements AbstractEnum<Integer> {

	TIPO_VENDA(0),
	TIPO_COMPRA(1),
	TIPO_FATURAMENTO(2);

	private final Integer id;
	private final String descricao;

	private TipoConsultaPedido(Integer id) {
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

/*
 * Discount and promotion kinds applied at the terminal, with ids 0 to 9 in declaration order and
 * DESCONTO_ITEM at 7. Each id is written out explicitly rather than taken from ordinal(), so
 * reordering the constants keeps their ids. toString returns the description.
 */
package br.telnerio.commons.domain.pojo.enuns.pafecf;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoDescontoPdv implements AbstractEnum<Integer> {

	PROMOCAO_COMBINACAO(0),
	PROMOCAO_VALOR(1),
	PROMOCAO_QUOTA(2),
	DESCONTO_ATACAREJO(3),
	DESCONTO_PRODUTO_CLIENTE(4),
	DESCONTO_ATACAREJO_FAMILIA(5),
	PROMOCAO_CRESCE_VENDAS(6),
	DESCONTO_ITEM(7),
	PROMOCAO_COMPRE_N_GANHE_X(8),
	PROMOCAO_MERCAFACIL(9);

	private final Integer id;
	private final String descricao;

	private TipoDescontoPdv(Integer id) {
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

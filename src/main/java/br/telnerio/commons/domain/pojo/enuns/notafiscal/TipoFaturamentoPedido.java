/*
 * Order invoicing modes MEI (0), LOTE (1) and PADRAO (2) under the AbstractEnum contract. Ids
 * equal ordinals, and getDescricao and toString share one description.
 */
package br.telnerio.commons.domain.pojo.enuns.notafiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoFaturamentoPedido implements AbstractEnum<Integer> {

	MEI(0),
	LOTE(1),
	PADRAO(2);

	private final Integer id;
	private final String descricao;

	private TipoFaturamentoPedido(Integer id) {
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

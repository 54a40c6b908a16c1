/*
 * Due-date bases, DIA_COMPRA (0) or DIA_CLIENTE (1), each with an explicit Integer id and a
 * description returned by getDescricao and toString.
 */
package br.telnerio.commons.domain.pojo.enuns.pafecf;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoVencimento implements AbstractEnum<Integer> {

	DIA_COMPRA(0),
	DIA_CLIENTE(1);

	private final Integer id;
	private final String descricao;

	private TipoVencimento(Integer id) {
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

/*
 * Maps the product states ACTIVE, INACTIVE, PAUSED and CLOSED to ids 0 to 3; descricao comes from
 * XorStringDecoderA.decode once per constant and serves as both the description and toString.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum StatusProdutoEcommerce implements AbstractEnum<Integer> {

	ACTIVE(0),
	INACTIVE(1),
	PAUSED(2),
	CLOSED(3);

	private final Integer id;
	private final String descricao;

	private StatusProdutoEcommerce(Integer id) {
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

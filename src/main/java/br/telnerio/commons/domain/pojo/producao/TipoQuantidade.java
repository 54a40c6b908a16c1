/*
 * Quantity kind with a single constant whose id is given explicitly as 0. Its description is
 * decoded once at construction and serves both getDescricao and toString.
 */
package br.telnerio.commons.domain.pojo.producao;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoQuantidade implements AbstractEnum<Integer> {

	PADRAO(0);

	private final Integer id;
	private final String descricao;

	private TipoQuantidade(Integer id) {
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

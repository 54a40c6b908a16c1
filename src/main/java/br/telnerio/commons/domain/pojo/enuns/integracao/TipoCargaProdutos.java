/*
 * Single-constant enum, NAO_ENVIADOS with id 0, exposed through AbstractEnum. Its description is
 * produced by XorStringDecoderA in the constructor and returned by both getDescricao and toString.
 */
package br.telnerio.commons.domain.pojo.enuns.integracao;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoCargaProdutos implements AbstractEnum<Integer> {

	NAO_ENVIADOS(0);

	private final Integer id;
	private final String descricao;

	private TipoCargaProdutos(Integer id) {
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

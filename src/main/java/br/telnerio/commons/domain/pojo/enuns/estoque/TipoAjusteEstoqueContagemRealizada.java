/*
 * Declares no constants, so values() is an empty array; the constructor and accessors keep the
 * same id-plus-descricao shape as the sibling enums, with descricao from XorStringDecoderA.decode.
 */
package br.telnerio.commons.domain.pojo.enuns.estoque;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoAjusteEstoqueContagemRealizada implements AbstractEnum<Integer> {

;

	private final Integer id;
	private final String descricao;

	private TipoAjusteEstoqueContagemRealizada(Integer id) {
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

/*
 * Activity indicator with Integer id 0 for INDUSTRIAL and 1 for OUTROS. Unlike most enums in this
 * package, its id type is Integer, not String.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum IndicadorAtividade implements AbstractEnum<Integer> {

	INDUSTRIAL(0),
	OUTROS(1);

	private final Integer id;
	private final String descricao;

	private IndicadorAtividade(Integer id) {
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
}

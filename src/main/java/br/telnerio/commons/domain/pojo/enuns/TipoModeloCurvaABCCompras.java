/*
 * Enumerates the layouts of the ABC purchase curve report, with ids 0 to 2: by product, by product
 * group, and by group with subgroup.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoModeloCurvaABCCompras implements AbstractEnum<Integer> {

	LISTAGEM_PRODUTOS(0),
	LISTAGEM_GRUPO_PRODUTOS(1),
	LISTAGEM_GRUPO_SUBGRUPO_PRODUTOS(2);

	private final Integer id;
	private final String descricao;

	private TipoModeloCurvaABCCompras(Integer id) {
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

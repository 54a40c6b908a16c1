/*
 * Component kinds MATERIAL, SUB_ITENS and LABEL_QUANTIDADE, with ids 0 to 2. Each description is
 * decoded once and returned by getDescricao and toString.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoComponenteFichaTecnica implements AbstractEnum<Integer> {

	MATERIAL(0),
	SUB_ITENS(1),
	LABEL_QUANTIDADE(2);

	private final Integer id;
	private final String descricao;

	private TipoComponenteFichaTecnica(Integer id) {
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

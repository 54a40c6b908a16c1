/*
 * Names the two ways a production record counts output, NUMERO_RECEITAS (id 0) and
 * QUANTIDADE_FINAL (id 1); TipoQuantidadeProducao points each of its constants at one of these.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoQuantidadeRegistroProducao implements AbstractEnum<Integer> {

	NUMERO_RECEITAS(0),
	QUANTIDADE_FINAL(1);

	private final Integer id;
	private final String descricao;

	private TipoQuantidadeRegistroProducao(Integer id) {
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

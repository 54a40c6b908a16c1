/*
 * Role of a product in a reclassification: the master item (0), the loss (1) or the reclassified
 * result (2), each with the description that toString returns.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoProdutoReclassificacao implements AbstractEnum<Integer> {

	MESTRE(0),
	PERDA(1),
	RECLASSIFICADO(2);

	private final Integer id;
	private final String descricao;

	private TipoProdutoReclassificacao(Integer id) {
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

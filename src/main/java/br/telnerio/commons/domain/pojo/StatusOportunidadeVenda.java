/*
 * Lists the answers to a sales-opportunity offer with stable ids 0 to 3 for AbstractEnum; each
 * constant computes its descricao once in the constructor and returns it from both getDescricao
 * and toString.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum StatusOportunidadeVenda implements AbstractEnum<Integer> {

	NAO_MOSTRAR_NOVAMENTE(0),
	NAO_TEM_INTERESSE(1),
	QUIS_SABER_MAIS(2),
	TEM_INTERESSE(3);

	private final Integer id;
	private final String descricao;

	private StatusOportunidadeVenda(Integer id) {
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

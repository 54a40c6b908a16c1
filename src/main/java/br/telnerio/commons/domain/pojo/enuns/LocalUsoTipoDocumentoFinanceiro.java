/*
 * Financial-document usage: RECEBER (0), PAGAR (1) or AMBOS (2). AMBOS is a constant of its own,
 * not a combination of the other two. descricao is decoded at construction and returned by
 * toString.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum LocalUsoTipoDocumentoFinanceiro implements AbstractEnum<Integer> {

	RECEBER(0),
	PAGAR(1),
	AMBOS(2);

	private final Integer id;
	private final String descricao;

	private LocalUsoTipoDocumentoFinanceiro(Integer id) {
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

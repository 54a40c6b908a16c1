/*
 * Installment mode, ENTRADA_INFORMADA at id 0 or COM_ENTRADA at id 1; both carry a description
 * used as the display text through toString.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoParcela implements AbstractEnum<Integer> {

	ENTRADA_INFORMADA(0),
	COM_ENTRADA(1);

	private final Integer id;
	private final String descricao;

	private TipoParcela(Integer id) {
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

/*
 * Three log item kinds: INCLUSAO 0, EXCLUSAO 1 and ALTERACAO 2. The description, read from
 * XorStringDecoderA at construction, is the text form.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum ELogItemTipo implements AbstractEnum<Integer> {

	INCLUSAO(0),
	EXCLUSAO(1),
	ALTERACAO(2);

	private final Integer id;
	private final String descricao;

	private ELogItemTipo(Integer id) {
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

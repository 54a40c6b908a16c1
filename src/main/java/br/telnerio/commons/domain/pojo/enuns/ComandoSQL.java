/*
 * Names the SQL commands UPDATE, INSERT and DELETE with ids 0, 1 and 2, held in a field so that
 * reordering the constants leaves them unchanged.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum ComandoSQL implements AbstractEnum<Integer> {

	UPDATE(0),
	INSERT(1),
	DELETE(2);

	private final Integer id;
	private final String descricao;

	private ComandoSQL(Integer id) {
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

/*
 * Kind of user access: client, technician or accountant, with ids 0 to 2. toString returns the
 * label decoded once when the constant is built.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoAcesso implements AbstractEnum<Integer> {

	CLIENTE(0),
	TECNICO(1),
	CONTADOR(2);

	private final Integer id;
	private final String descricao;

	private TipoAcesso(Integer id) {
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

/*
 * Enum with MASCULINO, FEMININO and INDEFINIDO at ids 0 to 2 in declaration order. toString
 * returns the decoded descricao rather than the constant name.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum Sexo implements AbstractEnum<Integer> {

	MASCULINO(0),
	FEMININO(1),
	INDEFINIDO(2);

	private final Integer id;
	private final String descricao;

	private Sexo(Integer id) {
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

/*
 * Two ways a disassembly can be generated, ids 0 and 1, exposed through AbstractEnum.
 */
package br.telnerio.commons.domain.pojo.desmontagem;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum FormaGeracaoDesmontagem implements AbstractEnum<Integer> {

	ESTIMATIVA(0),
	VENDAS(1);

	private final Integer id;
	private final String descricao;

	/**
	 * Sets the id from the constant declaration and the description once, which toString also
	 * returns.
	 */
	private FormaGeracaoDesmontagem(Integer id) {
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

/*
 * Sets the price panel's ticket mode: plain tickets only (APENAS_SENHA, 0) or plain plus priority
 * tickets (SENHA_E_SENHA_PREFERENCIAL, 1), with toString giving the description.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoSenhaPainelPreco implements AbstractEnum<Integer> {

	APENAS_SENHA(0),
	SENHA_E_SENHA_PREFERENCIAL(1);

	private final Integer id;
	private final String descricao;

	private TipoSenhaPainelPreco(Integer id) {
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

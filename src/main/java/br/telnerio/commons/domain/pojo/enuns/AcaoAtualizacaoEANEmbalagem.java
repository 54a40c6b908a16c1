/*
 * Enumerates the actions ATUALIZAR and ATUALIZAR_SE_EAN14 with fixed Integer ids 0 and 1; toString
 * returns the description rather than the constant name.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum AcaoAtualizacaoEANEmbalagem implements AbstractEnum<Integer> {

	ATUALIZAR(0),
	ATUALIZAR_SE_EAN14(1);

	private final Integer id;
	private final String descricao;

	private AcaoAtualizacaoEANEmbalagem(Integer id) {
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

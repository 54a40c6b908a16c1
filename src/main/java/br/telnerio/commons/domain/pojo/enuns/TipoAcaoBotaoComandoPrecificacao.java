/*
 * Action type for a pricing command button, with the single constant EXIBIR and id 0. Its label is
 * decoded once in the constructor and returned by toString.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoAcaoBotaoComandoPrecificacao implements AbstractEnum<Integer> {

	EXIBIR(0);

	private final Integer id;
	private final String descricao;

	private TipoAcaoBotaoComandoPrecificacao(Integer id) {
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

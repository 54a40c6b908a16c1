/*
 * Three entry roles, ENTRADA, DEVOLUCAO and DEVOLUCAO_SIMBOLICA, with ids 0 to 2 in declaration
 * order. Their descriptions come from XorStringDecoderA and back toString.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoCfopConsignacaoEntrada implements AbstractEnum<Integer> {

	ENTRADA(0),
	DEVOLUCAO(1),
	DEVOLUCAO_SIMBOLICA(2);

	private final Integer id;
	private final String descricao;

	private TipoCfopConsignacaoEntrada(Integer id) {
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

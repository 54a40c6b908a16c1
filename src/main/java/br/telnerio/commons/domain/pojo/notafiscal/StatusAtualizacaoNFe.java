/*
 * Enumerates four update statuses with fixed ids 0 to 3, exposed through AbstractEnum. Each
 * descricao is set once by XorStringDecoderA.decode and returned by getDescricao and toString.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum StatusAtualizacaoNFe implements AbstractEnum<Integer> {

	ATUALIZADO_SUCESSO(0),
	CHAVE_ACESSO(1),
	JUSTIFICATIVA(2),
	XML(3);

	private final Integer id;
	private final String descricao;

	private StatusAtualizacaoNFe(Integer id) {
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

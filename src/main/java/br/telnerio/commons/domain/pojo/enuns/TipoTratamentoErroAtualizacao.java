/*
 * Chooses the reaction to an update error: close the system (0), show a message and continue (1),
 * or ask for a file (2), ids in declaration order.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoTratamentoErroAtualizacao implements AbstractEnum<Integer> {

	FECHAR_SISTEMA(0),
	MENSAGEM_E_CONTINUA(1),
	SOLICITAR_ARQUIVO(2);

	private final Integer id;
	private final String descricao;

	private TipoTratamentoErroAtualizacao(Integer id) {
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

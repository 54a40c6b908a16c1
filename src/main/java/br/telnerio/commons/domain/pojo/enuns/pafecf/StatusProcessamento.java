/*
 * Processing and cancellation-processing states with ids 0 to 5 in declaration order; PROCESSADO
 * holds id 0, so a zero id corresponds to it. Each state carries a description returned by
 * toString.
 */
package br.telnerio.commons.domain.pojo.enuns.pafecf;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum StatusProcessamento implements AbstractEnum<Integer> {

	PROCESSADO(0),
	PROCESSAR_CANCELAMENTO(1),
	PROCESSAR(2),
	ERRO_PROCESSAMENTO(3),
	ERRO_PROCESSAMENTO_CANCELAMENTO(4),
	CANCELAMENTO_PROCESSADO(5);

	private final Integer id;
	private final String descricao;

	private StatusProcessamento(Integer id) {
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

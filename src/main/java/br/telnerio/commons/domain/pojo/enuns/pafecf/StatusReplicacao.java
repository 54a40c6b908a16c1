/*
 * Replication states from REPLICAR_OPERACAO (0) to OPERACAO_EXPORTADA_PELO_R2D2 (5), with ids in
 * declaration order. getId gives the number and toString the description, so text built by
 * concatenation shows the description.
 */
package br.telnerio.commons.domain.pojo.enuns.pafecf;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum StatusReplicacao implements AbstractEnum<Integer> {

	REPLICAR_OPERACAO(0),
	OPERACAO_REPLICADA(1),
	CANCELAMENTO_PENDENTE(2),
	OPERACAO_EM_ANDAMENTO(3),
	OPERACAO_CONFIRMADA_NO_SERVIDOR(4),
	OPERACAO_EXPORTADA_PELO_R2D2(5);

	private final Integer id;
	private final String descricao;

	private StatusReplicacao(Integer id) {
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

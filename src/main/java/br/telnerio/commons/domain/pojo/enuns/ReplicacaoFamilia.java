/*
 * Enum of how values replicate across a product family. isReplica gives callers a yes/no view, and
 * getListaReplicacaoPreco gives a fixed display order.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderA;

public enum ReplicacaoFamilia implements AbstractEnum<Integer> {

	ADICIONAR_OPCAO(0),
	REPLICAR_AUTOMATICAMENTE(1),
	NAO_REPLICAR(2);

	private final Integer id;
	private final String descricao;

	private ReplicacaoFamilia(Integer id) {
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

	/**
	 * Lists NAO_REPLICAR first, unlike declaration order. Arrays.asList gives a fixed-size list,
	 * so add or remove on it throws UnsupportedOperationException.
	 */
	public static List<ReplicacaoFamilia> getListaReplicacaoPreco() {
		return Arrays.asList(NAO_REPLICAR, ADICIONAR_OPCAO, REPLICAR_AUTOMATICAMENTE);
	}

	/** Replica os valores para a familia (automaticamente ou como opcao ao gravar). */
	public boolean isReplica() {
		return this != NAO_REPLICAR;
	}

	@Override
	public String toString() {
		return descricao;
	}
}

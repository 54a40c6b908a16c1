/*
 * Lists contract states, each with a fixed Integer id and a description, and answers which actions
 * each state allows. Each isPode method checks this constant against a fixed set through in, so
 * the allowed actions per state live in one place. For example, BLOQUEADO can be unblocked or
 * closed but not blocked again, and MIGRADO allows no action at all.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum StatusContrato implements AbstractEnum<Integer> {

	ABERTO(0),
	BLOQUEADO(1),
	DEGUSTACAO(2),
	DEGUSTACAO_ENCERRADA(3),
	ENCERRADO(4),
	MIGRADO(5);

	private final Integer id;
	private final String descricao;

	private StatusContrato(Integer id) {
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

	/** Contrato ativo (aberto ou em degustacao) pode ser bloqueado. */
	public boolean isPodeBloquear() {
		return in(ABERTO, DEGUSTACAO);
	}

	/** Somente o contrato bloqueado pode ser desbloqueado. */
	public boolean isPodeDesbloquear() {
		return this == BLOQUEADO;
	}

	/** Contrato ainda vigente (aberto, bloqueado ou em degustacao) pode ser encerrado. */
	public boolean isPodeEncerrar() {
		return in(ABERTO, BLOQUEADO, DEGUSTACAO);
	}

	/** O periodo de degustacao (em curso ou encerrado) pode ser prorrogado. */
	public boolean isPodeProrrogar() {
		return in(DEGUSTACAO, DEGUSTACAO_ENCERRADA);
	}

	/** Contrato encerrado pode ser reativado. */
	public boolean isPodeReativar() {
		return this == ENCERRADO;
	}

	/**
	 * Compares by reference in a linear scan. It returns false for an empty argument list, and a
	 * null element never matches.
	 */
	public boolean in(StatusContrato... valores) {
		for (StatusContrato v : valores) {
			if (this == v) {
				return true;
			}
		}
		return false;
	}
}

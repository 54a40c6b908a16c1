/*
 * Lists who is responsible for a promotion. Each constant carries a fixed Integer id exposed
 * through AbstractEnum, and toString returns the description so lists show that text.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum ResponsavelPromocao implements AbstractEnum<Integer> {

	/**
	 * The ids 0, 1 and 2 are given explicitly rather than taken from ordinal, so reordering
	 * constants leaves them unchanged. A new constant needs its own unused id.
	 */
	EMPRESA(0),
	CRESCE_VENDAS(1),
	SCANNTECH(2);

	private final Integer id;
	private final String descricao;

	private ResponsavelPromocao(Integer id) {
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
	 * A empresa altera as promocoes que lanca, inclusive as que envia ao Cresce Vendas (PromocaoView as abre com os
	 * campos do Cresce Vendas bloqueados); as baixadas da Scanntech nao.
	 */
	public boolean isAlterarPromocao() {
		return this != SCANNTECH;
	}

	/**
	 * Ids dos responsaveis cujas promocoes o sistema aplica nas vendas.
	 */
	public static Integer[] getPromocoesSistema() {
		// Builds a new array on every call, so callers may modify it freely. A newly added
		// constant must also be listed here to be included.
		return new Integer[] {EMPRESA.getId(), CRESCE_VENDAS.getId(), SCANNTECH.getId()};
	}

	@Override
	public String toString() {
		return descricao;
	}
}

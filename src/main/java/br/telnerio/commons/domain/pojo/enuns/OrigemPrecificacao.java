/*
 * Enum of nine pricing origins with ids 0 to 8 in declaration order. isLote marks a fixed subset
 * of three of them.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;

import unnamed.XorStringDecoderA;

public enum OrigemPrecificacao implements AbstractEnum<Integer> {

	REAJUSTE(0),
	RAPIDA(1),
	REPLICACAO_POR_FAMILIA(2),
	REPLICACAO_POR_FAMILIA_LOTE(3),
	MOBILE(4),
	CADASTRO_PRODUTO(5),
	SIMULACAO(6),
	LOTE(7),
	INDIVIDUAL(8);

	private final Integer id;
	private final String descricao;

	private OrigemPrecificacao(Integer id) {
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
	 * True for LOTE, REPLICACAO_POR_FAMILIA_LOTE and REAJUSTE (ids 7, 3 and 0).
	 * REPLICACAO_POR_FAMILIA (2) and the other constants return false.
	 */
	public boolean isLote() {
		return Arrays.asList(LOTE, REPLICACAO_POR_FAMILIA_LOTE, REAJUSTE).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}

/*
 * Adjustment codes for the ICMS assessment, each with a three-digit id and predicates that
 * classify it for totalling.
 */
package br.telnerio.commons.sped.sef;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoAjusteApuracaoSef implements AbstractEnum<String> {

	DEBITO_000("000"),
	ESTORNO_CREDITO_010("010"),
	CREDITO_040("040"),
	ESTORNO_DEBITO_050("050"),
	/**
	 * CREDITO_040 and DEDUCAO_090 match none of the predicates below, so any sum driven by those
	 * predicates leaves them out.
	 */
	DEDUCAO_090("090");

	private final String id;
	private final String descricao;

	private TipoAjusteApuracaoSef(String id) {
		this.id = id;
		// Every constant passes the same decode argument, so all of them share one description.
		this.descricao = XorStringDecoderA.decode("");
	}

	@Override
	public String getId() {
		return id;
	}

	/** Ajuste de outros débitos (código 000). */
	public boolean isOutrosDebitos() {
		return this == DEBITO_000;
	}

	/** Ajuste de estorno de créditos (código 010). */
	public boolean isEstornoCredito() {
		return this == ESTORNO_CREDITO_010;
	}

	/** Ajuste de outros créditos: nenhum código; o 040 é o saldo credor do período anterior, que o E340 soma à parte. */
	public boolean isOutrosCreditos() {
		return false;
	}

	/** Ajuste de estorno de débitos (código 050). */
	public boolean isEstornoDebito() {
		return this == ESTORNO_DEBITO_050;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}
}

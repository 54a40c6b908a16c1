/*
 * Models the life cycle of a financial negotiation with Integer ids 0 to 3 and answers which
 * actions each status allows. Only ABERTO can be edited, deleted or authorized. Confirmation
 * accepts ABERTO or AUTORIZADO, so authorizing first is optional. Only CONFIRMADO can be reversed.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum StatusNegociacaoFinanceiro implements AbstractEnum<Integer> {

	ABERTO(0),
	AUTORIZADO(1),
	CONFIRMADO(2),
	/**
	 * Terminal under these rules: every isPode method returns false for it, including printing.
	 */
	ESTORNADO(3);

	private final Integer id;
	private final String descricao;

	private StatusNegociacaoFinanceiro(Integer id) {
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

	/** Somente a negociacao em aberto pode ser alterada. */
	public boolean isPodeAlterar() {
		return this == ABERTO;
	}

	/** Somente a negociacao em aberto pode ser excluida. */
	public boolean isPodeExcluir() {
		return this == ABERTO;
	}

	/** A negociacao em aberto pode ser autorizada. */
	public boolean isPodeAutorizar() {
		return this == ABERTO;
	}

	/** A negociacao em aberto ou ja autorizada pode ser confirmada (gerando os documentos de destino). */
	public boolean isPodeConfirmar() {
		return this == ABERTO || this == AUTORIZADO;
	}

	/** Somente a negociacao confirmada pode ser estornada. */
	public boolean isPodeEstornar() {
		return this == CONFIRMADO;
	}

	/** Qualquer negociacao, exceto a estornada, pode ser impressa. */
	public boolean isPodeImprimir() {
		return this != ESTORNADO;
	}

	@Override
	public String toString() {
		return descricao;
	}
}

/*
 * Narrows document statuses to open and settled. It reuses the String ids of
 * StatusDocumentoFinanceiro.ABERTO and QUITADO, so both enums share the same codes, and each
 * description is computed once in the constructor.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;

import unnamed.XorStringDecoderA;

public enum StatusFinanceiro implements AbstractEnum<String> {

	ABERTO(StatusDocumentoFinanceiro.ABERTO.getId()),
	QUITADO(StatusDocumentoFinanceiro.QUITADO.getId());

	private final String id;
	private final String descricao;

	private StatusFinanceiro(String id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
	}

	@Override
	public String getId() {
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

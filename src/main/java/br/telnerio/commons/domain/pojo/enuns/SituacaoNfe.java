/*
 * Enum whose ids 1 to 3 are the cSitNFe codes themselves. A parsed code therefore maps to a
 * constant by comparing with getId, not with ordinal(), which runs 0 to 2.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

/** Situacao da NF-e (cSitNFe do resumo da distribuicao): 1 uso autorizado, 2 uso denegado, 3 cancelada. */
public enum SituacaoNfe implements AbstractEnum<Integer> {

	AUTORIZADA(1),
	DENEGADA(2),
	CANCELADA(3);

	private final Integer id;
	private final String descricao;

	private SituacaoNfe(Integer id) {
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

/*
 * Describes the lot state of an input on a production record: no lot (SEM_LOTE, 0), lot not
 * informed (LOTE_NAO_INFORMADO, 1) or lot informed (LOTE_INFORMADO, 2).
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoSituacaoLoteInsumoRegistroProducao implements AbstractEnum<Integer> {

	SEM_LOTE(0),
	LOTE_NAO_INFORMADO(1),
	LOTE_INFORMADO(2);

	private final Integer id;
	private final String descricao;

	private TipoSituacaoLoteInsumoRegistroProducao(Integer id) {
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

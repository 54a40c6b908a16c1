/*
 * Lists how a production quantity is expressed and pairs each choice with a
 * TipoQuantidadeRegistroProducao: RENDIMENTO_FICHA_TECNICA (id 0) with NUMERO_RECEITAS and
 * UNIDADE_PRINCIPAL_PRODUTO (id 1) with QUANTIDADE_FINAL. getTipoQuantidadeRegistroProducao hands
 * back that paired constant, so the one-to-one link is kept here.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoQuantidadeProducao implements AbstractEnum<Integer> {

	RENDIMENTO_FICHA_TECNICA(0, TipoQuantidadeRegistroProducao.NUMERO_RECEITAS),
	UNIDADE_PRINCIPAL_PRODUTO(1, TipoQuantidadeRegistroProducao.QUANTIDADE_FINAL);

	private final Integer id;
	private final String descricao;
	/**
	 * Never null for the declared constants, since both pass a constant of the other enum.
	 */
	private final TipoQuantidadeRegistroProducao tipoQuantidadeRegistroProducao;

	private TipoQuantidadeProducao(Integer id, TipoQuantidadeRegistroProducao tipoQuantidadeRegistroProducao) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.tipoQuantidadeRegistroProducao = tipoQuantidadeRegistroProducao;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public TipoQuantidadeRegistroProducao getTipoQuantidadeRegistroProducao() {
		return tipoQuantidadeRegistroProducao;
	}

	@Override
	public String toString() {
		return descricao;
	}
}

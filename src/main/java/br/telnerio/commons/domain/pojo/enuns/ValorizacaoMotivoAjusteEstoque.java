/*
 * Ways to value a stock adjustment, each tied to the TipoValorPreco it reads: a typed-in cost uses
 * CUSTO and an initial average cost uses CUSTO_MEDIO.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum ValorizacaoMotivoAjusteEstoque implements AbstractEnum<Integer> {

	CUSTO_DIGITADO(0, TipoValorPreco.CUSTO),
	CUSTO_MEDIO_INICIAL(1, TipoValorPreco.CUSTO_MEDIO);

	private final Integer id;
	private final String descricao;
	/**
	 * Both mapped values make TipoValorPreco.isCusto return true, so these adjustments are always
	 * valued at a cost and never at the plain price.
	 */
	private final TipoValorPreco tipoValorPreco;

	private ValorizacaoMotivoAjusteEstoque(Integer id, TipoValorPreco tipoValorPreco) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.tipoValorPreco = tipoValorPreco;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public TipoValorPreco getTipoValorPreco() {
		return tipoValorPreco;
	}

	@Override
	public String toString() {
		return descricao;
	}
}

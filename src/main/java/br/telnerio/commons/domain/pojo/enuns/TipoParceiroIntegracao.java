/*
 * Kind of integration partner: own e-commerce, marketplace or delivery. It derives the NF-e
 * intermediary indicator from the partner kind and offers a varargs membership check.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;

import br.telnerio.commons.domain.pojo.enuns.nfe.IndicadorIntermediadorMarketplaceNFE;

import unnamed.XorStringDecoderA;

public enum TipoParceiroIntegracao implements AbstractEnum<Integer> {

	ECOMMERCE(0),
	MARKETPLACE(1),
	DELIVERY(2);

	private final Integer id;
	private final String descricao;

	private TipoParceiroIntegracao(Integer id) {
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

	/** Venda pelo proprio site (e-commerce) nao tem intermediador; marketplace e delivery sao plataformas de terceiros. */
	public IndicadorIntermediadorMarketplaceNFE getIndicadorIntermediadorMarketplace() {
		// Every constant other than ECOMMERCE, including any added later, falls to INTERMEDIADOR.
		return this == ECOMMERCE ? IndicadorIntermediadorMarketplaceNFE.SITE_PROPRIO : IndicadorIntermediadorMarketplaceNFE.INTERMEDIADOR;
	}

	/**
	 * Returns true only when this constant is among the arguments; a call with no arguments yields
	 * false.
	 */
	public boolean in(TipoParceiroIntegracao... valores) {
		return Arrays.asList(valores).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}

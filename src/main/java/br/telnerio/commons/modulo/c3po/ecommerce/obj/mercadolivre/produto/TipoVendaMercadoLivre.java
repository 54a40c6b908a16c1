/*
 * Lists the buying modes as enum constants, each with an Integer id for AbstractEnum and a
 * separate string code kept in idMercadoLivre; getDescricao and toString share one description
 * field.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderB;

/**
 * Modo de compra do anúncio (buying_mode) no Mercado Livre.
 */
public enum TipoVendaMercadoLivre implements AbstractEnum<Integer> {

	COMPRA_IMEDIATA(0, XorStringDecoderB.decode("")),
	LEILAO(1, XorStringDecoderB.decode("")),
	CLASSIFICADO(2, XorStringDecoderB.decode(""));

	private final Integer id;
	/**
	 * The code tied to buying_mode on the marketplace side, kept apart from the numeric id that
	 * getId returns.
	 */
	private final String idMercadoLivre;
	private final String descricao;

	private TipoVendaMercadoLivre(Integer id, String idMercadoLivre) {
		this.id = id;
		this.idMercadoLivre = idMercadoLivre;
		this.descricao = XorStringDecoderB.decode("");
	}

	@Override
	public Integer getId() {
		return id;
	}

	public String getIdMercadoLivre() {
		return idMercadoLivre;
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

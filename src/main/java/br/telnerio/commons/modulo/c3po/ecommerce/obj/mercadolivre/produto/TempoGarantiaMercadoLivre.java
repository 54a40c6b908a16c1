/*
 * Warranty time units DIAS, MESES and ANOS with ids 0, 1 and 2, each with its own identifier
 * string read through getIdMercadoLivre. getId and getDescricao fulfill AbstractEnum, and the
 * numeric id is kept apart from the identifier string.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderB;

/**
 * Unidade do tempo de garantia do anúncio no Mercado Livre.
 */
public enum TempoGarantiaMercadoLivre implements AbstractEnum<Integer> {

	DIAS(0, XorStringDecoderB.decode("")),
	MESES(1, XorStringDecoderB.decode("")),
	ANOS(2, XorStringDecoderB.decode(""));

	private final Integer id;
	private final String idMercadoLivre;
	private final String descricao;

	private TempoGarantiaMercadoLivre(Integer id, String idMercadoLivre) {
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

	/**
	 * Overriding toString means logging or concatenation prints descricao, not DIAS, MESES or
	 * ANOS.
	 */
	@Override
	public String toString() {
		return descricao;
	}
}

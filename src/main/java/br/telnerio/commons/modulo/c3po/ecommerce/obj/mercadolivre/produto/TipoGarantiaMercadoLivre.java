/*
 * Fixes the warranty choices as enum constants, each with a Long id returned by
 * AbstractEnum.getId; getDescricao and toString both return the description set in the
 * constructor.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderB;

/**
 * Tipo de garantia do anúncio; o id é o valor do termo de venda no Mercado Livre.
 */
public enum TipoGarantiaMercadoLivre implements AbstractEnum<Long> {

	SEM_GARANTIA(6150835L),
	GARANTIA_VENDEDOR(2230280L),
	GARANTIA_FABRICA(2230279L);

	private final Long id;
	private final String descricao;

	private TipoGarantiaMercadoLivre(Long id) {
		this.id = id;
		this.descricao = XorStringDecoderB.decode("");
	}

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	@Override
	public String toString() {
		// Returning the description means string concatenation shows that text rather than the
		// constant name.
		return descricao;
	}
}

/*
 * Enumerates shipping modes, each with a numeric id, a JSON value, an optional logistic type and a
 * description. getId and getDescricao fulfill AbstractEnum, and the value and logistic type have
 * their own getters.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderB;

/**
 * Modo de envio do anúncio (shipping.mode) e o tipo logístico que o acompanha.
 */
public enum ModoShippingMercadoLivre implements AbstractEnum<Integer> {

	NAO_ESPECIFICADO(0, XorStringDecoderB.decode(""), null),
	ME1(1, XorStringDecoderB.decode(""), null),
	CUSTOMIZADO(2, XorStringDecoderB.decode(""), null),
	/**
	 * ME2 is the only constant with a non-null logistic type, so callers of getLogisticType must
	 * handle null for the other three.
	 */
	ME2(3, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

	private final Integer id;
	private final String valorJSON;
	private final String logisticType;
	private final String descricao;

	private ModoShippingMercadoLivre(Integer id, String valorJSON, String logisticType) {
		this.id = id;
		this.valorJSON = valorJSON;
		this.logisticType = logisticType;
		this.descricao = XorStringDecoderB.decode("");
	}

	/**
	 * The ids 0 to 3 equal the ordinals today, but this returns the stored id, so reordering the
	 * constants does not change it.
	 */
	@Override
	public Integer getId() {
		return id;
	}

	public String getValorJSON() {
		return valorJSON;
	}

	public String getLogisticType() {
		return logisticType;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	/**
	 * Returns descricao, so string concatenation and logging show the description, not the
	 * constant name such as ME2.
	 */
	@Override
	public String toString() {
		return descricao;
	}
}

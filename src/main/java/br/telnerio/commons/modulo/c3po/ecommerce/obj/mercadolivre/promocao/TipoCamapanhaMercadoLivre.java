/*
 * Holds one campaign type whose String id doubles as its description, since getDescricao returns
 * the same field as getId.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.promocao;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderB;

public enum TipoCamapanhaMercadoLivre implements AbstractEnum<String> {

	SELLER_CAMPAIGN(XorStringDecoderB.decode(""));

	private final String id;

	private TipoCamapanhaMercadoLivre(String id) {
		this.id = id;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return id;
	}
}

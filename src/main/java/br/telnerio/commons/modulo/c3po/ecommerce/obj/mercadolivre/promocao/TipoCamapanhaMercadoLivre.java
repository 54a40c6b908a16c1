package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.promocao;

import unnamed.XorStringDecoderB;

public enum TipoCamapanhaMercadoLivre {

	SELLER_CAMPAIGN(XorStringDecoderB.decode(""));

	private final String id;

	private TipoCamapanhaMercadoLivre(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}

/*
 * Gives two question states, each holding a String id fixed at construction and returned unchanged
 * by getId.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.perguntaresposta;

import unnamed.XorStringDecoderB;

public enum StatusPerguntasRespostaMercadoLivre {

	RESPONDIDO(XorStringDecoderB.decode("")),
	NAO_RESPONDIDO(XorStringDecoderB.decode(""));

	private final String id;

	private StatusPerguntasRespostaMercadoLivre(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}

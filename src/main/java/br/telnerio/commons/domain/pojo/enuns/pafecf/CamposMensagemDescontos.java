/*
 * Lists discount fields (promotion, item, subtotal and total) with a String id from each constant
 * and a description. toString returns the description, so use name() to get the constant
 * identifier.
 */
package br.telnerio.commons.domain.pojo.enuns.pafecf;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum CamposMensagemDescontos implements AbstractEnum<String> {

	DESCONTO_PROMOCAO(XorStringDecoderA.decode("")),
	DESCONTO_ITEM(XorStringDecoderA.decode("")),
	DESCONTO_SUBTOTAL(XorStringDecoderA.decode("")),
	TOTAL_DESCONTO(XorStringDecoderA.decode(""));

	private final String id;
	private final String descricao;

	/**
	 * The description does not depend on the id argument.
	 */
	private CamposMensagemDescontos(String id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
	}

	@Override
	public String getId() {
		return id;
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

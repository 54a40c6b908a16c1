/*
 * Enumerates delivery services. Each one holds a String id, set from XorStringDecoderB.decode when
 * the enum class initialises, plus a description, and AbstractEnum callers read both.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.correios;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderB;

/**
 * Serviço de entrega dos Correios; o id é o código do serviço no contrato.
 */
public enum CodigoServicoCorreios implements AbstractEnum<String> {

	SEDEX(XorStringDecoderB.decode("")),
	PAC(XorStringDecoderB.decode("")),
	SEDEX_10(XorStringDecoderB.decode("")),
	SEDEX_12(XorStringDecoderB.decode("")),
	SEDEX_HOJE(XorStringDecoderB.decode("")),
	MINI_ENVIOS(XorStringDecoderB.decode(""));

	private final String id;
	private final String descricao;

	private CodigoServicoCorreios(String id) {
		this.id = id;
		this.descricao = XorStringDecoderB.decode("");
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	/**
	 * Yields descricao, so printing a constant shows its description instead of names such as
	 * SEDEX_10.
	 */
	@Override
	public String toString() {
		return descricao;
	}
}

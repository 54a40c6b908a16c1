/*
 * Lists operator and salesperson code and name fields, each with a String id given at declaration
 * and a description that toString returns in place of the constant name.
 */
package br.telnerio.commons.domain.pojo.enuns.pafecf;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum CamposMensagemParticipante implements AbstractEnum<String> {

	CODIGO_OPERADOR(XorStringDecoderA.decode("")),
	NOME_OPERADOR(XorStringDecoderA.decode("")),
	CODIGO_VENDEDOR(XorStringDecoderA.decode("")),
	NOME_VENDEDOR(XorStringDecoderA.decode(""));

	private final String id;
	private final String descricao;

	/**
	 * Only the id comes from the constant argument.
	 */
	private CamposMensagemParticipante(String id) {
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

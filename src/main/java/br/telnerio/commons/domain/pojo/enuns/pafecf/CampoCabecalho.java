/*
 * Header fields keyed by a String id rather than an integer. Each id is the text passed to the
 * constructor, while the description is computed separately. getId therefore returns the key and
 * toString the description.
 */
package br.telnerio.commons.domain.pojo.enuns.pafecf;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum CampoCabecalho implements AbstractEnum<String> {

	BAIRRO(XorStringDecoderA.decode("")),
	CEP(XorStringDecoderA.decode("")),
	CIDADE(XorStringDecoderA.decode("")),
	CNPJ(XorStringDecoderA.decode("")),
	ENDERECO(XorStringDecoderA.decode("")),
	ESTADO(XorStringDecoderA.decode("")),
	IE(XorStringDecoderA.decode("")),
	NUMERO(XorStringDecoderA.decode("")),
	RAZAO_SOCIAL(XorStringDecoderA.decode("")),
	COMPLEMENTO(XorStringDecoderA.decode("")),
	FONE(XorStringDecoderA.decode(""));

	private final String id;
	private final String descricao;

	/**
	 * The id is text here, so a caller matching on getId must compare with equals rather than with
	 * ==.
	 */
	private CampoCabecalho(String id) {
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

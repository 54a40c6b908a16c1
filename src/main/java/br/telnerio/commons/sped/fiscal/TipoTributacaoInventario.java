/*
 * Maps NF_ENTRADA and NF_SAIDA to the codes "0" and "1" for AbstractEnum, with descricao set once
 * per constant in the constructor.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoTributacaoInventario implements AbstractEnum<String> {

	NF_ENTRADA("0"),
	NF_SAIDA("1");

	private final String id;
	private final String descricao;

	private TipoTributacaoInventario(String id) {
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
}

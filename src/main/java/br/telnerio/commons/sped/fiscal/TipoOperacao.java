/*
 * Maps ENTRADA and SAIDA to the codes "0" and "1", which here match the ordinals; getDescricao
 * returns the value fixed at construction.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoOperacao implements AbstractEnum<String> {

	ENTRADA("0"),
	SAIDA("1");

	private final String id;
	private final String descricao;

	private TipoOperacao(String id) {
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

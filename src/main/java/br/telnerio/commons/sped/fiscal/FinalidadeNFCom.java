/*
 * Lists NFCom purposes with the non-consecutive codes 0, 3 and 4, so an id must be looked up
 * rather than derived from the ordinal.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum FinalidadeNFCom implements AbstractEnum<String> {

	NORMAL("0"),
	SUBSTITUICAO("3"),
	AJUSTE("4");

	private final String id;
	private final String descricao;

	private FinalidadeNFCom(String id) {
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

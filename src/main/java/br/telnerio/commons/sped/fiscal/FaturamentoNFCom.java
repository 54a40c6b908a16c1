/*
 * Lists the NFCom billing types with single-character codes 0, 1 and 2. Each constant keeps its
 * code and a description computed once in the constructor, both exposed through AbstractEnum.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum FaturamentoNFCom implements AbstractEnum<String> {

	NORMAL("0"),
	CENTRALIZADO("1"),
	COFATURAMENTO("2");

	private final String id;
	private final String descricao;

	private FaturamentoNFCom(String id) {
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

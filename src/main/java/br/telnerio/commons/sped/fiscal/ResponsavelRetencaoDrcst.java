/*
 * Lists REMETENTE_DIRETO, REMETENTE_INDIRETO and DECLARANTE as ids "1" to "3"; each descricao is
 * produced once in the constructor by XorStringDecoderA.decode and returned unchanged.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum ResponsavelRetencaoDrcst implements AbstractEnum<String> {

	REMETENTE_DIRETO("1"),
	REMETENTE_INDIRETO("2"),
	DECLARANTE("3");

	private final String id;
	private final String descricao;

	private ResponsavelRetencaoDrcst(String id) {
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

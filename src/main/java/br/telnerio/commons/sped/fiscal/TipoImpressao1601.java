/*
 * Maps DETALHADO and RESUMIDO to the codes "0" and "1" for AbstractEnum; descricao is set once per
 * constant in the constructor.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoImpressao1601 implements AbstractEnum<String> {

	DETALHADO("0"),
	RESUMIDO("1");

	private final String id;
	private final String descricao;

	private TipoImpressao1601(String id) {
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

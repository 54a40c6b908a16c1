/*
 * Yes/no indicator for ISS in which SIM has id "0" and NAO has id "1"; appendEnum writes the id
 * through getId.
 */
package br.telnerio.commons.sped.sef;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum IndicadorExigibilidadeISS implements AbstractEnum<String> {

	SIM("0"),
	NAO("1");

	private final String id;
	private final String descricao;

	private IndicadorExigibilidadeISS(String id) {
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

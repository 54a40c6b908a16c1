/*
 * Enum of three smart POS SDK choices with ids 0 to 2 in declaration order. It exposes the id
 * through AbstractEnum and the decoded descricao through getDescricao and toString.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum SmartPosSDK implements AbstractEnum<Integer> {

	CIELO(0),
	PAGBANK_SMART(1),
	GERTEC_SITEF(2);

	private final Integer id;
	private final String descricao;

	private SmartPosSDK(Integer id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
	}

	@Override
	public Integer getId() {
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

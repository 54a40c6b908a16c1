/*
 * NF-e layout versions. The Integer id is an index from 0 to 3, while versaoXml holds the version
 * text.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum VersaoLayoutNfe implements AbstractEnum<Integer> {

	V1(0, "1.10"),
	V2(1, "2.00"),
	V3(2, "3.10"),
	V4(3, "4.00");

	private final Integer id;
	private final String descricao;
	/**
	 * Cannot be derived from the id: V4 has id 3 but versaoXml "4.00", and V3 gives "3.10".
	 */
	private final String versaoXml;

	private VersaoLayoutNfe(Integer id, String versaoXml) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.versaoXml = versaoXml;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public String getVersaoXml() {
		return versaoXml;
	}

	@Override
	public String toString() {
		return descricao;
	}
}

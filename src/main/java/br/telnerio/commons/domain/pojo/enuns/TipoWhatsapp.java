/*
 * Phone-number kinds for WhatsApp by digit count: 8 digits (id 0) or 9 digits (id 1). Each has a
 * decoded description returned by toString.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoWhatsapp implements AbstractEnum<Integer> {

	DIGITOS_8(0),
	DIGITOS_9(1);

	private final Integer id;
	private final String descricao;

	private TipoWhatsapp(Integer id) {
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

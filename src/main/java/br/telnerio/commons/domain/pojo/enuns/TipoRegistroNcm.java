/*
 * Distinguishes NCM registrations for goods (PRODUTO, 0), services (SERVICO, 1) and SERVICO_LC
 * (2); ids follow declaration order and toString yields the description.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoRegistroNcm implements AbstractEnum<Integer> {

	PRODUTO(0),
	SERVICO(1),
	SERVICO_LC(2);

	private final Integer id;
	private final String descricao;

	private TipoRegistroNcm(Integer id) {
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

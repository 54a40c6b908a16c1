/*
 * Source of a voucher subsidy, with ids 0 to 2 for the three constants in declaration order. Each
 * constant decodes its label once, and toString yields that label.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum SubsidioVoucherEvlarix implements AbstractEnum<Integer> {

	RESTAURANTE(0),
	IFOOD(1),
	PARCEIRO_EXTERNO(2);

	private final Integer id;
	private final String descricao;

	private SubsidioVoucherEvlarix(Integer id) {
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

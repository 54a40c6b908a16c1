/*
 * Three voucher destinations with ids 0 to 2 (SUBTOTAL, ITEM, ENTREGA); each description is read
 * once from XorStringDecoderA and is also the text form.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum DestinoVoucherEvlarix implements AbstractEnum<Integer> {

	SUBTOTAL(0),
	ITEM(1),
	ENTREGA(2);

	private final Integer id;
	private final String descricao;

	private DestinoVoucherEvlarix(Integer id) {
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

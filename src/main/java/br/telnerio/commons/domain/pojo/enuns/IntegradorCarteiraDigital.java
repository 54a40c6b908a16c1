/*
 * Digital-wallet integrators with ids 0 to 7, equal to their ordinals. There is no behaviour
 * beyond the AbstractEnum id and a descricao from XorStringDecoderA.decode, which toString
 * returns.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum IntegradorCarteiraDigital implements AbstractEnum<Integer> {

	SCOPE(0),
	DESTAXA(1),
	SHIPAY(2),
	PINBANK(3),
	SITEF(4),
	MERCADO_PAGO(5),
	AUTTAR(6),
	MOBILE(7);

	private final Integer id;
	private final String descricao;

	private IntegradorCarteiraDigital(Integer id) {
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

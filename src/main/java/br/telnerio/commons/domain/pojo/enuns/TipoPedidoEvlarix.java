/*
 * Order channel: DELIVERY, COMANDA, MESA, BALCAO or DRIVE_THRU, ids 0 to 4. Each constant passes
 * its descricaoPlural as a constructor argument, while descricao is set inside the constructor, so
 * getDescricao and getDescricaoPlural return two separate texts for the same channel.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoPedidoEvlarix implements AbstractEnum<Integer> {

	DELIVERY(0, XorStringDecoderA.decode("")),
	COMANDA(1, XorStringDecoderA.decode("")),
	MESA(2, XorStringDecoderA.decode("")),
	BALCAO(3, XorStringDecoderA.decode("")),
	DRIVE_THRU(4, XorStringDecoderA.decode(""));

	private final Integer id;
	private final String descricao;
	private final String descricaoPlural;

	private TipoPedidoEvlarix(Integer id, String descricaoPlural) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.descricaoPlural = descricaoPlural;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public String getDescricaoPlural() {
		return descricaoPlural;
	}

	@Override
	public String toString() {
		return descricao;
	}
}

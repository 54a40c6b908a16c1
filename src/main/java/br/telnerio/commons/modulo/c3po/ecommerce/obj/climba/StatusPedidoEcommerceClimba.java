/*
 * Seven order states, each carrying a string id that XorStringDecoderB.decode builds once when the
 * enum loads and getId returns.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.climba;

import unnamed.XorStringDecoderB;

public enum StatusPedidoEcommerceClimba {

	PAGAMENTO_CONFIRMADO(XorStringDecoderB.decode("")),
	PAGAMENTO_AUTORIZADO(XorStringDecoderB.decode("")),
	CANCELADO(XorStringDecoderB.decode("")),
	FATURADO(XorStringDecoderB.decode("")),
	EM_SEPARACAO(XorStringDecoderB.decode("")),
	ENVIADO(XorStringDecoderB.decode("")),
	ENTREGUE(XorStringDecoderB.decode(""));

	/**
	 * Set only in the constructor; nothing here looks a constant up by its id, so callers must
	 * compare ids themselves.
	 */
	private final String id;

	private StatusPedidoEcommerceClimba(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}

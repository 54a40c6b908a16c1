/*
 * Order states known to this integration, each tied to a String id that is fixed when the class
 * initializes.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido;

import unnamed.XorStringDecoderB;

/**
 * Status do pedido na Tray.
 */
public enum StatusPedidoEcommerceTrayCommerce {

	/**
	 * Every id comes from XorStringDecoderB.decode and is evaluated once when the enum loads;
	 * nothing here checks that the ids are distinct.
	 */
	CANCELADO(XorStringDecoderB.decode("")),
	CANCELADO_ENCERRADO(XorStringDecoderB.decode("")),
	ENCERRADO_CANCELADO(XorStringDecoderB.decode("")),
	A_ENVIAR(XorStringDecoderB.decode("")),
	A_ENVIAR_VINDI(XorStringDecoderB.decode("")),
	A_ENVIAR_YAPAY(XorStringDecoderB.decode("")),
	ENVIADO(XorStringDecoderB.decode("")),
	PAGAMENTO_CONFIRMADO(XorStringDecoderB.decode("")),
	APROVADO(XorStringDecoderB.decode("")),
	PAGO(XorStringDecoderB.decode("")),
	A_RETIRAR(XorStringDecoderB.decode("")),
	AGUARDANDO_RETIRADA(XorStringDecoderB.decode("")),
	NOTA_FISCAL(XorStringDecoderB.decode(""));

	private final String id;

	private StatusPedidoEcommerceTrayCommerce(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/**
	 * Returning id rather than the constant name means string concatenation and String.valueOf
	 * yield the id, not text such as CANCELADO; name() still returns the constant name.
	 */
	@Override
	public String toString() {
		return id;
	}
}

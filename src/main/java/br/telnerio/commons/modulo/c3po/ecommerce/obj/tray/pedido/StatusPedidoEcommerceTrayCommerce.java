package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido;

public enum StatusPedidoEcommerceTrayCommerce {

	CANCELADO(false),
	CANCELADO_ENCERRADO(false),
	ENCERRADO_CANCELADO(false),
	A_ENVIAR(false),
	A_ENVIAR_VINDI(false),
	A_ENVIAR_YAPAY(false),
	ENVIADO(false),
	PAGAMENTO_CONFIRMADO(false),
	APROVADO(false),
	PAGO(false),
	A_RETIRAR(false),
	AGUARDANDO_RETIRADA(false),
	NOTA_FISCAL(false);

	private final boolean id;

	private StatusPedidoEcommerceTrayCommerce(boolean id) {
		this.id = id;
	}

	public boolean isId() {
		return id;
	}
}

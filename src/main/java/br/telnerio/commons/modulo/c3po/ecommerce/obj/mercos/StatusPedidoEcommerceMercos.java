package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos;

public enum StatusPedidoEcommerceMercos {

	PEDIDO(false),
	CANCELADO(false);

	private final boolean id;

	private StatusPedidoEcommerceMercos(boolean id) {
		this.id = id;
	}

	public boolean isId() {
		return id;
	}
}

package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos;

public enum StatusFaturamentoPedidoEcommerceMercus {

	FATURADO(false);

	private final boolean id;

	private StatusFaturamentoPedidoEcommerceMercus(boolean id) {
		this.id = id;
	}

	public boolean isId() {
		return id;
	}
}

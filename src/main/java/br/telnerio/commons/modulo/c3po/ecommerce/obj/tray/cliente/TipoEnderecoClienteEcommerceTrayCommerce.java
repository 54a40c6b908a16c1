package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.cliente;

public enum TipoEnderecoClienteEcommerceTrayCommerce {

	ENTREGA(false),
	COBRANCA(false);

	private final boolean id;

	private TipoEnderecoClienteEcommerceTrayCommerce(boolean id) {
		this.id = id;
	}

	public boolean isId() {
		return id;
	}
}

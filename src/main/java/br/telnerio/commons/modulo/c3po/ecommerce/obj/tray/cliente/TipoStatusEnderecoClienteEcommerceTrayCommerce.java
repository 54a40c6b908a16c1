package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.cliente;

public enum TipoStatusEnderecoClienteEcommerceTrayCommerce {

	INDISPONIVEL(false);

	private final boolean id;

	private TipoStatusEnderecoClienteEcommerceTrayCommerce(boolean id) {
		this.id = id;
	}

	public boolean isId() {
		return id;
	}
}

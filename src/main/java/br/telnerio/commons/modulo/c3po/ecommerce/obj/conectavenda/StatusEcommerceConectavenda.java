package br.telnerio.commons.modulo.c3po.ecommerce.obj.conectavenda;

public enum StatusEcommerceConectavenda {

	INATIVO(false),
	ATIVO(false);

	private final boolean id;

	private StatusEcommerceConectavenda(boolean id) {
		this.id = id;
	}

	public boolean isId() {
		return id;
	}
}

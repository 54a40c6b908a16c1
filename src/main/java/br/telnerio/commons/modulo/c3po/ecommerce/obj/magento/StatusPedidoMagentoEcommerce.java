package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento;

public enum StatusPedidoMagentoEcommerce {

	INATIVO(1L),
	ATIVO(2L);

	private final Long id;

	private StatusPedidoMagentoEcommerce(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}
}

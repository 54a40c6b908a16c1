/*
 * Maps an active or inactive status to Long ids, ATIVO 1 and INATIVO 2, the same Long type as
 * ProdutoMagentoEcommerce.status.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento;

public enum StatusPedidoMagentoEcommerce {

	INATIVO(2L),
	ATIVO(1L);

	private final Long id;

	private StatusPedidoMagentoEcommerce(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}
}

/*
 * Extends DadosNotaPedidoCommerceNuvemShopEcommerce with a Long id; every other field is inherited
 * unchanged.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido.nota;

public class ConsultaDadosNotaPedidoCommerceNuvemShopEcommerce extends DadosNotaPedidoCommerceNuvemShopEcommerce {

	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}

/*
 * Maps Magento product types to their type strings, CONFIGURAVEL to configurable and SIMPLES to
 * simple, the same String type as ProdutoMagentoEcommerce.idTipo.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento;

public enum TipoProdutoEcommerceMagento {

	CONFIGURAVEL("configurable"),
	SIMPLES("simple");

	private final String id;

	private TipoProdutoEcommerceMagento(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}

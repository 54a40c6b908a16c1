/*
 * Stock update body: the available quantity under the key available and warehouseId under its own
 * name.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.produto;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AtualizarProdutoEstoqueHub2bEcommerce {

	@JsonProperty("available")
	private int estoque;
	private int warehouseId;

	public int getEstoque() {
		return estoque;
	}

	public void setEstoque(int estoque) {
		this.estoque = estoque;
	}

	public int getWarehouseId() {
		return warehouseId;
	}

	public void setWarehouseId(int warehouseId) {
		this.warehouseId = warehouseId;
	}
}

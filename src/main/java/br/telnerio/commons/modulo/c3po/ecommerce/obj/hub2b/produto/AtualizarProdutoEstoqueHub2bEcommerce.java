package br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.produto;

public class AtualizarProdutoEstoqueHub2bEcommerce {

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

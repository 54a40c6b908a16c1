package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto;

public class CadastrarProdutoEcommerceTryCommerce {

	private ProdutoObjetoEcommerceTrayCommerce produto;

	public ProdutoObjetoEcommerceTrayCommerce getProduto() {
		return produto;
	}

	public void setProduto(ProdutoObjetoEcommerceTrayCommerce produto) {
		this.produto = produto;
	}
}

package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.promocao;

import java.util.List;

public class PromocaoProdutoItemMercadoLivreRetorno {

	private List<PromocaoProdutoMercadoLivre> listaPromocaoProduto;

	public List<PromocaoProdutoMercadoLivre> getListaPromocaoProduto() {
		return listaPromocaoProduto;
	}

	public void setListaPromocaoProduto(List<PromocaoProdutoMercadoLivre> listaPromocaoProduto) {
		this.listaPromocaoProduto = listaPromocaoProduto;
	}
}
